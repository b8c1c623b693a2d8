/*
 * Shows a fixed version string in a short toast when the attached view is long-pressed.
 */
package com.daltalix.ui.dao.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class VersionLongClickListener
  implements View.OnLongClickListener
{
  private Context context;

  public VersionLongClickListener(Context context)
  {
    this.context = context;
  }

  @Override
  public boolean onLongClick(View view)
  {
	  String versionStr = "v:2.1\tversioncode:15";
    Toast.makeText(this.context, versionStr, Toast.LENGTH_SHORT).show();
    // Returning false leaves the long press unconsumed, so other handling of it still runs.
    return false;
  }
}
