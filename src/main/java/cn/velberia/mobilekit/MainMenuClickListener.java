/*
 * Handles taps on the main menu. For each position from 0 to 12 it passes that position to
 * Navigator.createShortcut and shows the shortcut_create text as a toast. Any other position does
 * nothing. Adding a menu row therefore also needs a case here, and reordering rows changes which
 * position each one hands to Navigator.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.widget.AdapterView;

final class MainMenuClickListener implements AdapterView.OnItemClickListener {

  final MainActivity activity;

  MainMenuClickListener(final MainActivity a) {
    activity = a;
  }

  @Override
  public final void onItemClick(final AdapterView parent, final View v,
    final int position, final long id) {
    // Read before the switch, so the string is fetched even for a position that falls to default.
    final String tip = activity.getString(R.string.shortcut_create);
    // All thirteen cases make the same two calls and differ only in the position passed.
    switch (position) {
      case 0:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 1:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 2:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 3:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 4:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 5:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 6:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 7:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 8:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 9:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 10:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 11:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 12:
        Navigator.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      default:
        break;
    }
  }
}
