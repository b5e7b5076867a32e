package com.alvator.ensemble.wizard;

import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NBypass;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class EnsembleUI {

    public static JButton newColorDots(ActionListener listener) {
        JButton button = I18NBypass.newButton(I18N.ENSEMBLE.getString("ColourDots"));
        // The name stays "color" whatever the translated label says.
        button.setName("color");
        button.addActionListener(listener);
        return button;
    }
}
