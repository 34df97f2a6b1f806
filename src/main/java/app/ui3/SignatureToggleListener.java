/*
 * A checked-change listener enables the owner's AssinaturaView when a mode 0 or 1 button becomes
 * checked and disables it for any other mode.
 */
package app.ui3;

import android.widget.CompoundButton;

import com.lannotro.vendas.widget.AssinaturaView;

public final class SignatureToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
  public final int mode;
  
  public final androidx.appcompat.widget.u2_2 owner;

  public SignatureToggleListener(androidx.appcompat.widget.u2_2 owner,int val)
  {
    mode=val;
    this.owner=owner;
  } 

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean toggled)
  {
    switch(mode)
    {
    case 0:
    case 1:
      // Unchecking does nothing, so only the button that becomes checked changes the state.
      if(toggled)
      {
        ((AssinaturaView) owner.i).setEnabled(true);
      }
      break;

    default:
      if(toggled)
      {
        ((AssinaturaView) owner.i).setEnabled(false);
      }
      break;
    }
  }
}
