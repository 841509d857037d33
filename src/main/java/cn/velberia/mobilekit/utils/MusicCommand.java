/*
 * Holds a fixed command type that MainService's loop reads; type 1 plays a sound.
 */
package cn.velberia.mobilekit.utils;

public final class MusicCommand
{
  private int type;

  public MusicCommand(int type)
  {
    this.type = type;
  }
  
  public final int getType()
  {
    return this.type;
  }
}
