/*
 * Lets wizard pages obtain the cube wrapper being edited.
 */
package com.alvator.wizard.cube;

import com.alvator.ensemble.cube.ICubeWrapper;

public 
interface ICubeWizard
{
public ICubeWrapper  getCube ();
}
