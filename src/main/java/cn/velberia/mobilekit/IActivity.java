/*
 * A browser for saved images. onResume makes sure the shared StoragePaths.cachedFiles list exists,
 * starts an ImageScanTask, and binds an ImageGridAdapter and an item listener over that list to
 * the grid. A detail layout and a share menu are layered over the grid and tracked by
 * showingDetail and shareVisible. The back key and the buttons close these layers from the top
 * down. Share buttons record a target in shareTarget and start a WeChatShareTask. Leaving clears
 * the cached list and drops it, so the next onResume builds a new one.
 */
package cn.velberia.mobilekit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velberia.mobilekit.utils.ImageUtils;
import cn.velberia.mobilekit.utils.StoragePaths;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;

public class IActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageGridAdapter adapter;
	RelativeLayout detailLayout;
	ImageView sharePageImage;
	GridView gridView;
	String imagePath;
	Bitmap bitmap = null;
	boolean showDetailAllowed = true;
	/**
	 * Set through markShowingDetail and cleared whenever the grid is shown again.
	 */
	boolean showingDetail = false;
	
	private RelativeLayout backToMainLayout;// 返回主页的布局
	private RelativeLayout shareLayout; // 分享展示菜单
	private RelativeLayout sharePageBackLayout;// 分享子页面返回图片列表的布局
	private RelativeLayout sharePageShareLayout; // 分享子页面打开分享菜单的布局
	private TextView closeShareText; // 关闭分享菜单

	private TextView wxLogoText;
	private TextView wxMomentsText;
	
	private boolean shareVisible = false; // 分享展示菜单是否显示或者是关闭
	IWXAPI wxApi;
	int shareTarget = 0; // 默认朋友圈分享0, 微信分享1, 微博分享2
	boolean imageLoaded = false;

	// 在名称后追加当前时间戳
	static String appendTimestamp(String name) {
		// A null name yields only the millisecond digits. Otherwise the digits are appended with
		// no separator, so "img" becomes "img" followed by the currentTimeMillis value.
		if (name == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return name + System.currentTimeMillis();
	}

	/**
	 * A static setter that takes the activity explicitly; markShowingDetail works the same way.
	 */
	static void disableShowDetail(IActivity activity) {
		activity.showDetailAllowed = false;
	}

	// 通过新浪微博客户端分享当前图片
	static void shareToWeibo(IActivity activity) {
		// Sends the file at imagePath as a file Uri and aims it at one named activity in the
		// target package, so no app chooser is shown.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "\u5206\u4eab\u7167\u7247");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.imagePath)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// createPackageContext throws NameNotFoundException when the package is absent, and
			// that case is only printed. The toast appears only when the package exists but the
			// activity cannot start.
			intent.setClassName(activity.createPackageContext("com.sina.weibo", Context.CONTEXT_IGNORE_SECURITY),
					"com.sina.weibo.EditActivity");
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ShareUiHelper.showToast(activity, "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5\u65b0\u6d6a\u5fae\u535a\u5ba2\u6237\u7aef");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	static void markShowingDetail(IActivity activity) {
		activity.showingDetail = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The API object is created and registered with the same app id before any share can use
		// it.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// 将应用的appId注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		
		this.setContentView(R.layout.ilayout);
		
		detailLayout = (RelativeLayout)findViewById(R.id.layout_showdetail);
		sharePageImage = (ImageView)findViewById(R.id.sharepage_imgview);
		gridView = (GridView) findViewById(R.id.imgsview);
		
		backToMainLayout = (RelativeLayout) this.findViewById(R.id.btn_meback2main);
		backToMainLayout.setOnClickListener(this);
		
		shareLayout = (RelativeLayout) this.findViewById(R.id.share_layout);
		closeShareText = (TextView) this.findViewById(R.id.close_sharelayout);
		closeShareText.setOnClickListener(this);
		
		wxLogoText = (TextView) this.findViewById(R.id.wx_logo);
		wxLogoText.setOnClickListener(this);
		wxMomentsText = (TextView) this.findViewById(R.id.wx_moments);
		wxMomentsText.setOnClickListener(this);
		this.findViewById(R.id.weibo_logo).setOnClickListener(this);
		
		sharePageBackLayout = (RelativeLayout) this.findViewById(R.id.btn_sharepage_back);
		sharePageBackLayout.setOnClickListener(this);
		
		sharePageShareLayout = (RelativeLayout) this.findViewById(R.id.btn_sharepage_share);
		sharePageShareLayout.setOnClickListener(this);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :{
				
				// Back closes one layer at a time: first the share menu, then the detail view.
				// Only when both are closed does it release the cached list and finish.
				if (shareVisible) {
					shareVisible = false;
					shareLayout.setVisibility(View.GONE);
				} else if(showingDetail){
					showingDetail = false;
					gridView.setVisibility(View.VISIBLE);
					detailLayout.setVisibility(View.GONE);
				}
				else {
					if (StoragePaths.cachedFiles != null) {
						StoragePaths.cachedFiles.clear();
						// Nulling the static list, rather than only clearing it, makes onResume
						// create a fresh list on the next visit.
						StoragePaths.cachedFiles = null;
						System.gc();
					}
	
					this.finish();
				}
				return true;
			}
			default :
				return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if(StoragePaths.cachedFiles == null) {
			StoragePaths.cachedFiles = new ArrayList<String>();
		}
		new ImageScanTask(this).execute();
	        	
		// Built after the scan task is started, over the same shared list object, and rebuilt on
		// every resume.
		adapter = new ImageGridAdapter(this, this, StoragePaths.cachedFiles, gridView);
	    gridView.setAdapter(adapter);
	    gridView.setOnItemClickListener(new ImageGridClickListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_meback2main:{
			if (StoragePaths.cachedFiles != null) {
				StoragePaths.cachedFiles.clear();
				StoragePaths.cachedFiles = null;
				System.gc();
			}

			this.finish();

		}break;
		
		case R.id.btn_sharepage_back:{
			// Ignored while the share menu is open, so the menu has to be closed first.
			if(!shareVisible){
				showingDetail = false;
				gridView.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
			}
		}break;

		case R.id.btn_sharepage_share:{
			if(!shareVisible){
				shareVisible = true;
				shareLayout.setVisibility(View.VISIBLE);
			}

		}break;
		
		// 关闭分享菜单
		case R.id.close_sharelayout:{
			if(shareVisible) {
				shareVisible = false;
				shareLayout.setVisibility(View.GONE);
			}
		}break;
		
		// 微信分享-朋友圈
		case R.id.wx_moments:{
			// The counter goes up before the install check, so a tap is counted even when the app
			// is missing. The three share buttons use indexes 5, 4 and 8.
			StoragePaths.shareCounts[5] ++;
			boolean wxAppInstalled = ImageUtils.isAppInstalled(this, "com.tencent.mm");
			if( !wxAppInstalled) {
				ShareUiHelper.showToast(this, "请先安装微信");
				break;
			}
			// The target is set and the menu is closed before the task starts. The last branch
			// reuses WeChatShareTask with shareTarget 2.
			shareTarget = 0;
			shareLayout.setVisibility(View.GONE);
			shareVisible = false;
			new WeChatShareTask(this).execute(new Void[0]);
		}break;
		
		// 微信分享- 微信好友
		case R.id.wx_logo:{
			StoragePaths.shareCounts[4] ++;
			boolean wxAppInstalled = ImageUtils.isAppInstalled(this, "com.tencent.mm");
			if( !wxAppInstalled) {
				ShareUiHelper.showToast(this, "请先安装微信");
				break;
			}
			shareTarget = 1;
			shareLayout.setVisibility(View.GONE);
			shareVisible = false;
			new WeChatShareTask(this).execute(new Void[0]);
		}break;
		
		// 分享到微博
		case R.id.weibo_logo:{
			StoragePaths.shareCounts[8] ++;
			boolean wxAppInstalled = ImageUtils.isAppInstalled(this, "com.sina.weibo");
			if( !wxAppInstalled) {
				ShareUiHelper.showToast(this, "请先安装新浪微博");
				break;
			}
			shareTarget = 2;
			shareLayout.setVisibility(View.GONE);
			shareVisible = false;
			new WeChatShareTask(this).execute(new Void[0]);
		}break;
		
	}
}
}
