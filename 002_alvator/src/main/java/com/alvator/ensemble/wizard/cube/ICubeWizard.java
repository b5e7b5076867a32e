package com.alvator.ensemble.wizard.cube;

import com.alvator.ensemble.cube.ICubeWrapper;

/**
 * Implemented by wizards that work on an ICube.
 */
public interface ICubeWizard {
    /**
     * Access the underlying cube
     */
    ICubeWrapper getCube();
}
