/*
 * Android screen that shows a sharing QR code together with Wi-Fi connection hints for the
 * receiving phone. onCreate binds the views and reads the barcode text, share type and display
 * name from the launching Intent. It registers a ShareReceiverHelper for the current SSID, then
 * may replace the SSID and password with stored hotspot credentials. Finally it fills the hint
 * texts and renders the barcode text as a bitmap.
 */
package cn.velberia.mobilekit;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velberia.mobilekit.barcode.BarcodeUtil;
import cn.velberia.mobilekit.wifi.ReceiverBase;
import cn.velberia.mobilekit.utils.PrefsUtil;

import com.google.zxing.WriterException;

public class ShareDecodeShowActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout shareLayout;
	
	private String barcode = null;
	
	private final String filePath = "/mkfile/mksharefile";
	private ImageView barcodeImage;
	private ImageView backButton;
	private TextView topTitle;
	private TextView noticeText;
	private TextView bottomText;
	private TextView bottomHttpText;
	private TextView linkSsidText;
	private TextView linkPwdText;
	private TextView shareNameText;
	private int shareType;
	private String appShowName;
	private String ssid;
	private String password;

	private ReceiverBase helper;
	

	@Override
	public void onClick(View v) {
		// Only the back image has a handler, so finish() is the only action; clicks on other ids
		// fall through.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharedecode);
		shareLayout = (RelativeLayout)findViewById(R.id.sharelayout);
		shareLayout.setBackgroundColor(Color.rgb(249, 249, 249));
		topTitle = (TextView) findViewById(R.id.txt_sharetop);
		topTitle.setTextColor(Color.rgb(51, 51, 51));
		barcodeImage = (ImageView) findViewById(R.id.img_barcode);
		backButton = (ImageView) findViewById(R.id.img_back);
		noticeText = (TextView) findViewById(R.id.txt_notice);
		bottomText = (TextView) findViewById(R.id.txt_bottom);
		bottomHttpText = (TextView) findViewById(R.id.txt_bottom_http);
		bottomText.setTextColor(Color.rgb(51, 51, 51));
		bottomHttpText.setTextColor(Color.rgb(51, 51, 51));
		
		linkSsidText = (TextView)findViewById(R.id.linkssid);
		linkPwdText = (TextView)findViewById(R.id.linkPwd);
		
		
		// The extra may be absent, in which case barcode stays null until the fallback further
		// down.
		barcode = getIntent().getStringExtra("shareBarcode");
		
		shareType = getIntent().getIntExtra("shareType", 0);
		appShowName = getIntent().getStringExtra("shareAppShowName");
		shareNameText = (TextView) findViewById(R.id.txt_sharename);
		// The app display name is shown only for share types 0 and 5; otherwise the layout's own
		// text remains.
		if ((shareType == 0) || (shareType == 5) ) {
			shareNameText.setText(appShowName);
		}
		
		noticeText.setTextColor(Color.rgb(255, 93, 93));
		backButton.setOnClickListener(this);
		
	
		/*
		 * 获取ssid和password
		 */
		if (helper == null) {
			// Because this runs during onCreate, helper is always null here, so each new instance
			// creates and registers its own helper.
			helper = new ShareReceiverHelper(this, this);
			helper.register();
		}
		ssid = helper.getSsid();
	
		
		// When the stored hotspot flag is set, the credentials come from preferences. If the
		// hotspot is also currently on, they are copied into WifiHotspotActivity's static fields
		// too, so both screens hold the same values. Without the flag, password stays null.
		if (PrefsUtil.getBoolean(this, "isWifiHotspotOn")) {
			if (WifiHotspotActivity.hotspotOn) {
				WifiHotspotActivity.sharedSsid = PrefsUtil.getString(this, "shareApName");
				WifiHotspotActivity.sharedPassword = PrefsUtil.getString(this, "shareApPwd");
				ssid = WifiHotspotActivity.sharedSsid;
				password = WifiHotspotActivity.sharedPassword;
			}else {
				ssid = PrefsUtil.getString(this, "shareApName");
				password = PrefsUtil.getString(this, "shareApPwd");
			}
		}
		/*
		 * 设置显示项
		 */
		if(!"".equals(ssid)) {
			linkSsidText.setText("请将接收手机wifi连接至"+ssid);
		}
		// Set only over the hotspot; an open hotspot has no password to show.
		if (password != null && !"".equals(password)) {
			linkPwdText.setText("密码:  " + password);
		}
		// The placeholder is both displayed and encoded, so the QR bitmap is never built from
		// null.
		if(barcode == null) {
			barcode = "系统派发中,请稍后重试";
		}
		bottomHttpText.setText(barcode);
        
        // An encoding failure is only logged, and the image view keeps whatever the layout gave
        // it.
        try {
			barcodeImage.setImageBitmap(BarcodeUtil.createBitmap(barcode));
		} catch (WriterException e1) {
			e1.printStackTrace();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
