package cn.velberia.mobilekit;

import android.view.View;
import android.widget.AdapterView;

/**
 * Each of the first 13 entries creates a shortcut for its own position and shows the same tip; any
 * other position does nothing.
 */
final class MainMenuClickListener implements AdapterView.OnItemClickListener {

  final MainActivity activity;

  MainMenuClickListener(final MainActivity a) {
    activity = a;
  }

  @Override
  public final void onItemClick(final AdapterView parent, final View v,
    final int position, final long id) {
    final String tip = activity.getString(R.string.shortcut_create);
    switch (position) {
      case 0:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 1:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 2:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 3:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 4:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 5:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 6:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 7:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 8:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 9:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 10:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 11:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      case 12:
        ExitHelper.createShortcut(activity, position);
        ShareUiHelper.showToast(activity, tip);
        break;
      default:
        break;
    }
  }
}
