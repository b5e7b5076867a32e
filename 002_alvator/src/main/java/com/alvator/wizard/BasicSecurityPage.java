/*
 * Provides the last wizard page, on which a module's encryption, read-only and hide-internals
 * flags are edited; subclasses supply the ISecurity object, the dirty hook and the module name.
 * setWizard must run first, because it creates the check boxes and the label, attaches each box's
 * item events to a handler and lays the page out. init copies the stored flags and password into
 * the controls. Each handler asks for a password through a modal PasswordDialog before a change on
 * an encrypted page is kept. doFinish writes back only the values that differ and then marks the
 * module dirty, and m_InternalChange is shared by all of these so that the code's own setSelected
 * calls do not re-enter the handlers.
 */
package com.alvator.wizard;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.ISecurity;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.InitialFocusSetter;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import nucleus.Elixir;

/**
 * A page to handle security wizard page.
 *
 */
public abstract class BasicSecurityPage
    extends com.alvator.arch.wizard.RelativeLayoutWizardPage
    implements IFinishPage
{
    /**
     * The page name for the security page.
     */
    public static final String PAGE_NAME = "Security";
    
    /**
     * The encryption, read-only and hide internals check boxes.
     */
    protected JCheckBox m_Encrypted;
    protected JCheckBox m_ReadOnly;
    protected JCheckBox m_HideInternals;

    protected JLabel m_Information;
    
    /**
     * Holds the password loaded in init or chosen in encryptButton. doFinish writes it to the
     * ISecurity only while encryption is selected, and the read-only and hide handlers compare
     * entered passwords against it.
     */
    protected String m_Password;
    /**
     * Set during init, and from the start of a handler's deferred work until its last setSelected
     * call. While it is true, every handler returns at once without prompting.
     */
    protected boolean m_InternalChange;

    /**
     * Constructor.
     */
    public BasicSecurityPage()
    {
        super(PAGE_NAME, null);
        // Applies the I18N.ERD_MAP entries for the BasicSecurityPage key to this page object
        // before any component exists.
        I18N.ERD_MAP.injectObject(null, this, "BasicSecurityPage");
        setIcon( StandardIcons.PADLOCK );
    }
    
    /**
     * Get the component.
     *
     * @return The component.
     */
    public Component getComponent()
    {
        // isSecurityPageEditable returns true, so false is passed to setReadOnly on each call.
        // m_Component is only populated once setWizard has run.
        setReadOnly( !isSecurityPageEditable() );
        return m_Component;
    }
    
    private boolean isSecurityPageEditable() {
    	return true;
    }
    
    /**
     * Return whether read-only is selected.
     *
     * @return <code>true</code> if read-only is set.
     */
    public boolean isReadOnly()
    {
        return m_ReadOnly.isSelected();
    }

    public boolean isHideInternals() {
       return m_HideInternals.isSelected();
    }

    /**
     * Set the wizard for this page.
     *
     * @param wizard The wizard.
     */
    public void setWizard( IWizard wizard )
    {
        super.setWizard( wizard );

        // The strings match the handler method names encryptButton, readOnlyButton and
        // hideInternalsButton below, so keep them in step when renaming a handler.
        m_Encrypted = SwingFactory.newCheckBox( "encrypt" );
        m_Encrypted.addItemListener( new CodeBlock( this, "encryptButton" ) );
        
        m_ReadOnly = SwingFactory.newCheckBox( "readonly" );
        m_ReadOnly.addItemListener( new CodeBlock( this, "readOnlyButton" ) );

        m_HideInternals = SwingFactory.newCheckBox( "hide" );
        m_HideInternals.addItemListener( new CodeBlock( this, "hideInternalsButton" ) );

        m_Information = SwingFactory.newLabel( "info" );
        
        m_Component.setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );

        m_Component.add( m_Encrypted );
        m_Component.add( m_ReadOnly );
        m_Component.add( m_HideInternals );
        m_Component.add( m_Information );

        I18N.ERD_MAP.injectComponents("BasicSecurityPage.", m_Component);
        
        // Stacks read-only at the top left, hide internals below it and encryption below that. The
        // information label sits 10 units under encryption and stretches to the left, right and
        // bottom edges.
        m_Layout.stickTop("readonly");
        m_Layout.stickLeft("readonly");
        m_Layout.alignBelow("hide", "readonly");
        m_Layout.alignBelow("encrypt", "hide");
        m_Layout.putBelow("info", "encrypt", 10);
        m_Layout.stickLeft("info");
        m_Layout.stickRight("info");
        m_Layout.stickBottom("info");
    }
    
    /**
     * Called when the page is shown.
     */
    public void init()
    {
        ISecurity document = getSecurity();
        
        // The flag brackets the three setSelected calls, so the item events they fire do not open
        // password dialogs while the stored state is loaded.
        m_InternalChange = true;
        m_Encrypted.setSelected( document.isEncrypted() );
        m_ReadOnly.setSelected( document.isReadOnly() );
        m_HideInternals.setSelected( document.isHideInternals() );
        m_InternalChange = false;
        
        // The stored password becomes the reference value that later dialogs must match before a
        // guarded flag may change.
        m_Password = document.getPassword();
    }
    
    public boolean canFlipToNextPage()
    {
    	// Returning false here and true from isPageComplete makes this the final page, so the
    	// wizard can only finish from it.
    	return false;
    }
    
    /**
     * Return whether this page is complete which is whether this is
     * the last page.
     *
     * @return <code>true</code> if this is the last page.
     */
    public boolean isPageComplete()
    {
        return true;
    }
    
    /**
     * Get the security from the module.
     * 
     * @return The security information.
     */
    protected abstract ISecurity getSecurity();

    /**
     * Set dirty.
     * 
     * @param dirty Flag to indicate whether dirty.
     */
    protected abstract void setDirty( boolean dirty );


    protected abstract String getModuleName();
    
    /**
     * When the user hits "finish" update the security options.
     */
    public void doFinish()
    {
        ISecurity document = getSecurity();

        // Records whether any stored value was altered, so setDirty is called only on a real
        // change. Finishing with controls that match the stored state never calls it.
        boolean changed = false;
        
        if (document.isEncrypted() != m_Encrypted.isSelected())
        {
            document.setEncrypted( m_Encrypted.isSelected() );
            changed = true;
        }
        
        // The password is kept only together with encryption. When encryption is selected,
        // m_Password replaces a differing stored value; when it is cleared, any stored password is
        // removed.
        if ( m_Encrypted.isSelected() )
        {
            // changed treats two nulls as equal, so a stored null password and a null m_Password
            // record no change.
            if ( changed( document.getPassword(), m_Password ) )
            {
                document.setPassword( m_Password );
                changed = true;
            }
        }
        else
        {
            if (document.getPassword() != null)
            {
                document.setPassword( null );
                changed = true;
            }
        }

        if (document.isReadOnly() != m_ReadOnly.isSelected())
        {
            document.setReadOnly( m_ReadOnly.isSelected() );
            changed = true;
        }

        if (document.isHideInternals() != m_HideInternals.isSelected())
        {
            document.setHideInternals( m_HideInternals.isSelected() );
            changed = true;
        }
        
        if (changed)
        {
            setDirty( true );
        }
    }
    
    /**
     * Has the contents of an object changed.
     * 
     * @param obj1 Object1 to compare.
     * @param obj2 Object2 to compare.
     * @return <code>true</code> if they have changed.
     */
    private boolean changed(Object obj1, Object obj2)
    {
        // This is a null-safe inequality test: null against null is unchanged, null against "x" is
        // changed, and in every other case equals decides.
        if ( obj1 == null )
        {
            return obj2 != null;
        }
        
        return !obj1.equals( obj2 );
    }
    
    /**
     * Called when encryption changed.
     */
    public void encryptButton()
    {
        if (m_InternalChange)
        {
            return;
        }
        
        // The dialog work is deferred to a later event-queue turn, so the check box finishes its
        // state change before a modal dialog opens. The flag is tested again because init or
        // another handler may have set it since the event arrived.
        SwingUtilities.invokeLater( new Runnable() {
            public void run()
            {
                if (m_InternalChange)
                {
                    return;
                }

                m_InternalChange = true;
                
                // Turning encryption on requires the password twice. A cancelled first prompt
                // clears m_Password and unticks the box silently. A cancelled or different retype,
                // for example "abc" then "abd", shows the incorrect-password error, clears
                // m_Password and unticks the box.
                if (m_Encrypted.isSelected())
                {
                    m_Password = getPassword( "BasicSecurityPage.CHOOSE_PASSWORD" );

                    if (m_Password != null)
                    {
                        String retyped = getPassword( "BasicSecurityPage.REENTER_PASSWORD" );
                        
                        if (!m_Password.equals( retyped ))
                        {
                            ElixirJ.error( I18N.ERD.getString( "BasicSecurityPage.INCORRECT_PASSWORD" ) );
                            m_Password = null;
                            m_Encrypted.setSelected( false );
                        }
                    }
                    else
                    {
                        m_Encrypted.setSelected( false );
                    }
                }
                else
                {
                    // Turning encryption off needs the current password. A wrong entry shows an
                    // error and re-ticks the box, and a cancelled prompt re-ticks it silently;
                    // m_Password itself is not touched here.
                    String password = getPassword( "BasicSecurityPage.ENTER_PASSWORD" );

                    if (password != null)
                    {
                        if ( !password.equals( m_Password ) )
                        {
                            ElixirJ.error( I18N.ERD.getString( "BasicSecurityPage.PASSWORDS_DONT_MATCH" ) );
                            m_Encrypted.setSelected( true );
                        }
                    }
                    else
                    {
                        m_Encrypted.setSelected( true );
                    }
                }

                // The flag is cleared once the dialogs are done, so later user clicks are handled
                // again.
                m_InternalChange = false;
            }  
        } );
    }
    
    /**
     * Called when read-only changed.
     */
    public void readOnlyButton()
    {
        if (m_InternalChange)
        {
            return;
        }
        
        SwingUtilities.invokeLater( new Runnable() {
            public void run()
            {
                if (m_InternalChange)
                {
                    return;
                }

                m_InternalChange = true;
                
                // The flag is guarded only while encryption is ticked; without encryption the new
                // state is simply accepted. With encryption, a wrong or cancelled password flips
                // the box back to its previous value, and the raised flag keeps that flip from
                // re-entering this handler.
                if (m_Encrypted.isSelected())
                {
                    String password = getPassword( "BasicSecurityPage.ENTER_PASSWORD" );

                    if (password != null)
                    {
                        if ( !password.equals( m_Password ) )
                        {
                            ElixirJ.error( I18N.ERD.getString( "BasicSecurityPage.INCORRECT_PASSWORD" ) );
                            m_ReadOnly.setSelected( !m_ReadOnly.isSelected() );
                        }
                    }
                    else
                    {
                        m_ReadOnly.setSelected( !m_ReadOnly.isSelected() );
                    }
                }

                m_InternalChange = false;
            }  
        } );
    }

    /**
     * Applies the same password guard as readOnlyButton, here to the hide-internals box.
     */
    public void hideInternalsButton()
    {
       if ( m_InternalChange )
      {
           return;
       }
       
       SwingUtilities.invokeLater( new Runnable() {
           public void run()
           {
               if (m_InternalChange)
               {
                   return;
               }

               m_InternalChange = true;
              
               if ( m_Encrypted.isSelected() )
               {
                   String password = getPassword( "BasicSecurityPage.ENTER_PASSWORD" );

                   if (password != null)
                   {
                       if ( !password.equals( m_Password ) )
                       {
                           ElixirJ.error( I18N.ERD.getString( "BasicSecurityPage.INCORRECT_PASSWORD" ) );
                           m_HideInternals.setSelected( !m_HideInternals.isSelected() );
                       }
                   }
                   else
                   {
                       m_HideInternals.setSelected( !m_HideInternals.isSelected() );
                   }
               }

               m_InternalChange = false;
           }  
       } );
   }

    /**
     * Get a password from the user.
     * 
     * @param titleKey The title key.
     * @return The password.
     */
    private static String getPassword(String titleKey)
    {
        // Elixir.get supplies the frame that owns the dialog, and isOk is read after showModal
        // returns. OK with an empty field yields an empty string rather than null, while any close
        // that does not go through ok yields null.
        ElixirFrame elixirFrame = Elixir.get( ElixirFrame.class );
        
        PasswordDialog passwordDialog = new PasswordDialog( elixirFrame.getFrame(), titleKey );
        
        elixirFrame.showModal( passwordDialog );
        
        if (passwordDialog.isOk())
        {
            return passwordDialog.getPassword();
        }
        
        return null;
    }

    /**
     * If we are hiding internals then the previous page
     * becomes the starting page which is the one that
     * allows the user to choose if internals are hidden.
     *
     * @return The previous wizard page, which maybe "null".
     */
    public IWizardPage getPreviousPage()
    {
       // With hide internals selected, going back jumps to the wizard's starting page when there
       // is one; otherwise the normal previous page is returned.
       if ( m_HideInternals.isSelected() )
       {
          IWizardPage firstpage = m_Wizard.getStartingPage();
          
          if ( firstpage != null )
          {
             return firstpage;
          }
       }
       
       return m_PreviousPage;
    }
    


    /**
     * A dialog to ask the user for a password.
     */
    public static class PasswordDialog extends EscapableDialog
    {
        /**
         * Constructor.
         * 
         * @param frame The parent frame.
         * @param titleKey The key of the prompt text.
         */
        public PasswordDialog(javax.swing.JFrame frame, String titleKey)
        {
            super(frame, true);
            
            setTitle( I18N.ERD.getString("BasicSecurityPage.PasswordDialog.TITLE") );

            Container contentPanel = getContentPane();
            
            JPanel panel = new JPanel( new BorderLayout() );
            panel.setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );

            contentPanel.add( panel );

            panel.add(new JLabel(I18N.ERD.getString( titleKey )), BorderLayout.NORTH );
            
            // m_Password, declared at the bottom, is already set here because field initialisers
            // run right after the super call and before the rest of the constructor body.
            panel.add( m_Password, BorderLayout.CENTER );
            
            CodeBlock okListener = new CodeBlock( this, "ok" );
            // Pressing Enter in the password field fires the same ok handler as the OK button.
            m_Password.addActionListener( okListener );
            
            JPanel buttonPanel = new JPanel( new FlowLayout() );
            JButton ok = SwingFactory.newOkButton( okListener );
            JButton cancel = SwingFactory.newCancelButton( new CodeBlock( this, "cancel" ) );
            buttonPanel.add( ok );
            buttonPanel.add( cancel );
            panel.add( buttonPanel, BorderLayout.SOUTH );
            
            InitialFocusSetter.setInitialFocus(this, m_Password);
            I18N.ERD_MAP.injectComponents("BasicSecurityPage.", this);
            pack();
            setLocationRelativeTo( frame );
        }
        
        /**
         * Return the okay status.
         * 
         * @return <code>true</code> if okay.
         */
        public boolean isOk()
        {
            return m_IsOk;
        }
        
        /**
         * Return the password.
         * 
         * @return The password.
         */
        public String getPassword()
        {
            return new String( m_Password.getPassword() );
        }
        
        /**
         * Called when ok pressed.
         */
        public void ok()
        {
            // The flag is set before dispose, so the caller of showModal sees a confirmed result.
            m_IsOk = true;
            dispose();
        }

        /**
         * Called when cancel pressed.
         */
        public void cancel()
        {
            // m_IsOk stays false, so getPassword in the page returns null for a cancel.
            dispose();
        }
        
        /**
         * The password.
         */
        private JPasswordField m_Password = new JPasswordField();
        
        /**
         * The okay flag.
         */
        private boolean m_IsOk;
    }
}
