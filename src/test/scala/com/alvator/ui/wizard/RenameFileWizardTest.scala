/*
 * Runs the rename-file wizard inside WizardDialog over FileObject proxies and checks that Finish
 * tracks whether the name is valid. Each setText is followed at once by button and error checks,
 * so the page is revalidated as the field changes. The Files fixture answers the name and folder
 * lookups the wizard makes and records each rename.
 */
package com.alvator.ui.wizard

import java.lang.reflect.{InvocationHandler, Method, Proxy}
import javax.swing.JFrame

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.arch.wizard.RenameFileWizard
import com.alvator.i18n.Bundle
import com.alvator.v2.repository.FileObject
import com.alvator.SwingTest.onEdt

/**
 * The designer's rename-file wizard (arch.wizard.RenameFileWizard, one page with a required name)
 * shown in the WizardDialog: Finish follows the name's validity and renames the file.
 */
class RenameFileWizardTest {
  import RenameFileWizardTest._
  import WizardDialogTest.button

  @Test def refusesAnEmptyOrTakenNameAndRenamesOnFinish(): Unit = onEdt {
    val file = new Files
    val wizard = new RenameFileWizard(file.notes)
    val dlg = new WizardDialog(new JFrame, wizard)
    val name = WizardDialogTest.find[javax.swing.JTextField](dlg.getContentPane)
    val finish = button(dlg, "Finish")
    assertEquals("notes.txt", name.getText)
    assertTrue(finish.isEnabled)
    assertFalse(button(dlg, "Next >").isEnabled)

    // Text of only blanks counts as empty: Finish turns off and the page reports the required-name
    // message.
    name.setText("  ")
    assertFalse(finish.isEnabled)
    assertEquals(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"), dlg.getCurrentPage.getError)

    // The folder's getChildJ finds other.txt, so that name counts as taken.
    name.setText("other.txt")
    assertFalse(finish.isEnabled)
    assertEquals(Bundle.ARCH.getString("Wizard.FILE_EXISTS"), dlg.getCurrentPage.getError)

    // getChildJ returns null for renamed.txt, and the wizard accepts the name.
    name.setText("renamed.txt")
    assertTrue(finish.isEnabled)
    assertNull(dlg.getCurrentPage.getError)
    dlg.finish()
    assertEquals(List("renamed.txt"), file.renames)
    assertTrue(wizard.isFinished)
  }
}

object RenameFileWizardTest {
  /** A folder holding notes.txt and other.txt; renames are recorded. */
  class Files {
    var renames: List[String] = Nil
    lazy val folder: FileObject = fo {
      // Only the two known names resolve. Any other name gives null, which the wizard treats as
      // free.
      case ("getChildJ", Array(n: String)) => if (n == "notes.txt") notes else if (n == "other.txt") other else null
      case ("getName", _) => "docs"
    }
    lazy val notes: FileObject = fo {
      case ("getName", _) => "notes.txt"
      case ("getParent", _) => folder
      // Appends the new name and returns the same proxy as the renamed file.
      case ("rename", Array(n: String)) => renames :+= n; notes
    }
    lazy val other: FileObject = fo { case ("getName", _) => "other.txt" }
  }

  /**
   * Builds a FileObject proxy that answers each call by method name and arguments through the
   * partial function. Unmatched calls fall back to "file" for toString, the identity hash for
   * hashCode and reference equality for equals, and to null for anything else.
   */
  def fo(answer: PartialFunction[(String, Array[AnyRef]), AnyRef]): FileObject =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[FileObject]), new InvocationHandler {
      def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef = {
        // Calls without arguments arrive with a null array. An empty array keeps the Array
        // patterns in the partial function matchable.
        val a = if (args == null) Array.empty[AnyRef] else args
        answer.applyOrElse((m.getName, a), (_: (String, Array[AnyRef])) =>
          if (m.getName == "toString") "file" else if (m.getName == "hashCode") Integer.valueOf(System.identityHashCode(p))
          else if (m.getName == "equals") java.lang.Boolean.valueOf(p eq a(0)) else null)
      }
    }).asInstanceOf[FileObject]
}
