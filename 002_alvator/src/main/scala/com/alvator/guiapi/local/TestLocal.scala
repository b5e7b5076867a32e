/*
 * Runs a manual smoke test of the local repository adapter. It registers a config that points the
 * repository root at ./repository, then chains repository tasks that create /LocalTest, write,
 * read, inspect, overwrite and delete demo.txt, build and remove nested folders, and print each
 * result. Nothing runs until the composed task is run at the end of main.
 */
package com.alvator.guiapi
package local

import nucleus.extensions._
import nucleus._

import cats.effect.unsafe.implicits.global

object TestLocal {

  def main(args: Array[String]): Unit = {
    // init config
    {
      Elixir.registerInstance[Crypt](Crypt.default)
      val crypt = Elixir.get[Crypt]
      val config = ConfigFactory.parseString(
        crypt,
        """ambience.gui.repository-root = "./repository""""
      )
      Elixir.registerInstance(config)
    }

    val la = new LocalAdapter
    val repository = la.repositoryInterface

    val ret = for {
      // Deleting first clears leftovers from an earlier run, so the later writeFileT with
      // overwrite = false starts from an empty folder.
      _ <- repository.deleteFolderT(Path("/LocalTest"))

      _ <- repository.addFolderT(Path(""), "/LocalTest")

      _ <- repository.writeFileT(
        Path("/LocalTest/demo.txt"),
        "This is a Local Test, for Local People".getBytes("UTF-8"),
        overwrite = false
      )

      children <- repository.getChildrenT(Path("/LocalTest")).toListL
      _ <- Task{println("children: " + children.mkString("\n"))}

      optBytes <- repository.readFileT(Path("/LocalTest/demo.txt"))
      _ <- Task{
        println(
          "Got bytes: " +
            optBytes.map(bytes => new String(bytes, "UTF-8")).toString
        )
      }

      props <- repository.propertiesT(Path("/LocalTest/demo.txt"))
      _ <- Task{
        props match {
          case Some(properties) =>
            println("properties: " + properties.path.toString + " " + properties.isFile.toString + " " + properties.size.toString)

          case None => println("Test Failed!")
        }
      }

      // overwrite = true is needed because demo.txt already exists from the first write; the read
      // that follows should print the longer text.
      _ <- repository.writeFileT(
        Path("/LocalTest/demo.txt"),
        "This is a Local Test, for more Local People".getBytes("UTF-8"),
        overwrite = true
      )

      optBytes2 <- repository.readFileT(Path("/LocalTest/demo.txt"))
      _ <- Task{
        println(
          "Got bytes: " +
            optBytes2.map(bytes => new String(bytes, "UTF-8")).toString
        )
      }

      canRead <- repository.canReadT(Path("/LocalTest/demo.txt"))
      _ <- Task{ println("can read " + canRead.toString) }

      _ <- repository.deleteFileT(Path("/LocalTest/demo.txt"))

      children2 <- repository.getChildrenT(Path("/LocalTest")).toListL
      _ <- Task{println("children2: " + children2.mkString("\n"))}

      // The name /sub1/sub2 spans two levels, and children3 lists /LocalTest/sub1 to show what was
      // created.
      _ <- repository.addFolderT(Path("/LocalTest"), "/sub1/sub2")

      children3 <- repository.getChildrenT(Path("/LocalTest/sub1")).toListL
      _ <- Task{println("children3: " + children3.mkString("\n"))}

      _ <- repository.deleteFolderT(Path("/LocalTest/sub1"))

      children4 <- repository.getChildrenT(Path("/LocalTest")).toListL
      _ <- Task{println("children4: " + children4.mkString("\n"))}

      _ <- repository.deleteFolderT(Path("/LocalTest"))

    } yield ()

    // The for-comprehension only describes the steps; unsafeRunSync runs them in order on the
    // imported global runtime and blocks until they finish.
    ret.unsafeRunSync()
  }

}
