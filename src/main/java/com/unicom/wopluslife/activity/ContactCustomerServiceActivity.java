/*
 * Shows the customer-service contact screen and turns taps on its email and QQ text views into
 * outside actions. A tap on the email view sends an ACTION_SEND intent addressed to the shown text
 * and offers a chooser. A tap on the QQ view copies the shown number to the clipboard and then
 * opens a fixed QQ activity in a new task. doStartApplicationWithPackageName finds the launcher
 * activity of a given package and starts it with an explicit component.
 */
package com.unicom.wopluslife.activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;

import java.util.List;

public class ContactCustomerServiceActivity extends BaseActivity implements View.OnClickListener {

	@ViewId(R.id.top_bar_left_btn)
	private ImageView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	
	@ViewId(R.id.tv_contact_email)
	private TextView mContactEmail;
	@ViewId(R.id.tv_contact_qq)
	private TextView mContactQQ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_customer_service);
		Injector.inject(this, this);
		
		// initTopBar sets listeners on the @ViewId fields, so it runs after setContentView and
		// Injector.inject.
		initTopBar();
	}
	
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
		
		mContactEmail.setOnClickListener(this);
		mContactQQ.setOnClickListener(this);
	}


	/**
	 * Returns without doing anything when getPackageInfo fails, for example for a package that is
	 * not installed, because the exception is caught and packageinfo stays null. Otherwise it asks
	 * the package manager for MAIN/LAUNCHER activities limited to that package and starts the
	 * first one by explicit ComponentName.
	 */
	private void doStartApplicationWithPackageName(String packagename) {  
		  
	    // 通过包名获取此APP详细信息  
	    PackageInfo packageinfo = null;  
	    try {  
	        packageinfo = getPackageManager().getPackageInfo(packagename, 0);  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    if (packageinfo == null) {  
	        return;  
	    }  
	  
	    // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent  
	    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);  
	    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
	    resolveIntent.setPackage(packageinfo.packageName);  
	  
	    // 通过getPackageManager()的queryIntentActivities方法遍历  
	    List<ResolveInfo> resolveinfoList = getPackageManager()  
	            .queryIntentActivities(resolveIntent, 0);  
	  
	    // Only the first resolved entry is used, so a package with several launcher activities
	    // starts whichever one the package manager lists first.
	    ResolveInfo resolveinfo = resolveinfoList.iterator().next();  
	    if (resolveinfo != null) {  
	        // packagename = 参数packname  
	        String packageName = resolveinfo.activityInfo.packageName;  
	        // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]  
	        String className = resolveinfo.activityInfo.name;  
	        // LAUNCHER Intent  
	        Intent intent = new Intent(Intent.ACTION_MAIN);  
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
	  
	        // 设置ComponentName参数1:packagename参数2:MainActivity路径  
	        ComponentName cn = new ComponentName(packageName, className);  
	  
	        intent.setComponent(cn);  
	        startActivity(intent);  
	    }  
	} 
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view: the back button closes the screen, and the
		// email and QQ views trigger their contact actions.
		switch(v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.tv_contact_email:
			String email = mContactEmail.getText().toString().trim();
			Intent mail_intent = new Intent(Intent.ACTION_SEND);
            String[] tos = {"",};
            String[] ccs = {email,};
            // The trimmed email text goes into EXTRA_EMAIL, which is the recipient (To) list of
            // the mail.
            mail_intent.putExtra(Intent.EXTRA_EMAIL, ccs);
            mail_intent.putExtra(Intent.EXTRA_TEXT, "欢迎联系沃客服：");
            mail_intent.putExtra(Intent.EXTRA_SUBJECT, "沃客服");
            // The message/rfc822 type limits the chooser to apps that handle email.
            mail_intent.setType("message/rfc822");
            startActivity(Intent.createChooser(mail_intent, "Choose Email Client"));
			break;
		case R.id.tv_contact_qq:
			String qq = mContactQQ.getText().toString().trim();
			int sdk = Build.VERSION.SDK_INT;
			// Above API 11 it uses android.content.ClipboardManager; at 11 and below it uses the
			// older android.text.ClipboardManager. Both come from the same CLIPBOARD_SERVICE, and
			// each writes the trimmed QQ text.
			if(sdk > 11) {
				ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				copy.setText(qq);
				 // 0 is the value of Toast.LENGTH_SHORT.
				 Toast.makeText(this, "群号成功复制到粘贴板", 0).show();
			} else if (sdk <= 11){
				android.text.ClipboardManager copyq = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 获取剪贴板管理器
		         copyq.setText(qq); // 复制TextView中的内容
		         Toast.makeText(this, "群号成功复制到粘贴板", 0).show();
			}
	        // After the copy, QQ's splash activity is started by explicit component so the user
	        // can paste the number there. FLAG_ACTIVITY_NEW_TASK puts it in its own task.
	        Intent in = new Intent();  
	        ComponentName comp = new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.SplashActivity");//qq的主页
	        in.setComponent(comp);  
	        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        startActivity(in);  
			break;
		default:
			break;
		}
	}
}
