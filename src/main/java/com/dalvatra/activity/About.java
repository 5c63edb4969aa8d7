/*
 * Shows an about screen with a navigation bar whose left button closes the activity, and a text
 * line holding a fixed prefix followed by the installed package's versionName. If the package
 * lookup fails, the prefix is shown alone. Views are looked up in initViews and wired in
 * bindViews, both reached through initialize() after the layout is set.
 */
package com.dalvatra.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatra.R;

public class About extends BaseActivity{
	private ImageView navLeft;
	private ImageView navRight;
	private TextView navTitle;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initialize();
	}

	@Override
	public void initViews() {
		navLeft = (ImageView)findViewById(R.id.nav_left);
		navRight = (ImageView)findViewById(R.id.nav_right);
		navTitle = (TextView)findViewById(R.id.nav_title);
		versionText = (TextView)findViewById(R.id.about_version);
		navRight.setVisibility(View.GONE);
		navTitle.setText(getResources().getString(R.string.aboutTitle));
		// Looks up this app's own package; if NameNotFoundException is thrown, the stack trace is
		// printed and the version part is left off.
		try {
			String version = About.this.getPackageManager()
					.getPackageInfo(About.this.getPackageName(),
							PackageManager.GET_CONFIGURATIONS).versionName;
			versionText.setText("星图" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionText.setText("星图");
		}
	}

	@Override
	public void bindViews() {
		// navLeft must already have been looked up in initViews; a null field here throws.
		navLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back arrow is the only view given this listener, so other ids fall through.
		case R.id.nav_left:
			this.finish();
			break;
		}
	}
	
}
