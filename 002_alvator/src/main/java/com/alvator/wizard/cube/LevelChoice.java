/*
 * A SortNode level that also carries the icon it is drawn with and orders itself by name. It can
 * be built from an AxesPanel choice, by copying an existing SortNode's sort, grouping,
 * derived-field and totals settings, or from a bare name with "Ascending" sort and "Each Value"
 * grouping. A level counts as a hierarchy exactly when its icon is EnsembleIcons.HIERARCHY. Other
 * levels render their name followed by the localized grouping, unless grouped on each value.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.IRenderable2;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.icons.EnsembleIcons;
import com.alvator.report2.I18N;

import java.util.Locale;

import javax.swing.Icon;

public
class LevelChoice
extends SortNode
implements IRenderable2, Comparable<LevelChoice>
{

 public LevelChoice ( AxesPanel.Choice  choice )
 {
  this(choice.getRenderableName(), choice.getRenderableIcon());
 }

 public LevelChoice ( SortNode choice, Icon icon )
 {
  setName(choice.getName());
  setSortOrder(choice.getSortOrder());
  setGroupOn(choice.getGroupOn());
  setGroupData(choice.getGroupData());
  setDerivedField(choice.getDerivedField());
  setShowTotals(choice.isShowTotals());
  setTotalTitle(choice.getTotalTitle());
  m_Icon = icon;
 }
public LevelChoice ( String name, Icon icon )
 {
  setName(name);
  m_Icon = icon;
  setSortOrder("Ascending");
  setGroupOn("Each Value");
 }
public int compareTo ( LevelChoice other )
 {
  return getName().compareTo(other.getName());
 }
public boolean isHierarchy ()
 {
  return (m_Icon == EnsembleIcons.HIERARCHY);
 }
public String getRenderableName ()
 {
  if (isHierarchy())
   {
    return getName();
   }
  String      group = getGroupOn();
  if ("Each Value".equals(group))
   {
    return getName();
   }
  else
   {
    return getName() + "." + groupI18N(group);
   }
 }

public Icon getRenderableIcon ()
 {
  return m_Icon;
 }
    
/**
 * The English locale keeps the resource key independent of the default locale. For example, "ab
 * cd" becomes "Group.AB_CD".
 */
private String groupI18N ( String group )
 {
  String          key = group.replace(' ', '_').toUpperCase(Locale.ENGLISH);
  return I18N.ERD.getString("Group." + key);
 }

private Icon  m_Icon;
}
