/*
 * Shows the baidu_main layout, then asks the AddressHelper singleton for the area names under "北京"
 * and prints each one to standard output.
 */
package com.dorrivex.baihui;

import android.app.Activity;
import android.os.Bundle;

import com.dorrivex.baihui.utils.AddressHelper;

import java.util.ArrayList;

public class TextActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_main);
		
		ArrayList<String> areaNames=AddressHelper.getInstance().getAreaNames("北京");
		
		for(int i=0;i<areaNames.size();i++){
			System.out.println(areaNames.get(i));
		}
		

	}

}
