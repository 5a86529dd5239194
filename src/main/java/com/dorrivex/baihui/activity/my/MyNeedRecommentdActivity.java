/*
 * Screen for publishing a shop recommendation: the user types an address and text, adds photos
 * from the album or camera, and posts them with the logged-in user's id. Each chosen image is
 * decoded at reduced size and rotated upright from its EXIF orientation. It is then appended to
 * bitmapList and shown as a thumbnail, and the publish button encodes every bitmap in that list
 * into the img array. Photo picking runs through an action sheet, startActivityForResult and
 * onActivityResult, and the camera's output path is kept in picFileFullName between launch and
 * result.
 */
package com.dorrivex.baihui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.RecommendShopProtocol;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.ReadImgToBinary;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.ActionSheet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要发表推荐
 */
public class MyNeedRecommentdActivity extends TitleBaseActivity implements ActionSheet.ActionSheetListener {
	@ViewInject(R.id.iv_button) ImageView iv_button;
	@ViewInject(R.id.ll_icon_layout) private LinearLayout ll_icon_layout;
	@ViewInject(R.id.et_content) EditText et_content;
	@ViewInject(R.id.et_dizhi) EditText et_dizhi;
	/**
	 * Images to upload, in the order picked; thumbnails in ll_icon_layout are added in the same
	 * order, so index n in both is the same photo.
	 */
	private List<Bitmap> bitmapList;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * Set in takePicture before the camera starts; the capture result reads it because the camera
	 * writes to this path rather than returning it.
	 */
	private static String picFileFullName;
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;

	@Override
	protected int getContentView() {
		return R.layout.act_my_need_recommend;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("发表推荐");
		bitmapList = new ArrayList<Bitmap>();
		showTextMenu("发表", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logged-in user nothing is sent and only a toast is shown.
				if(MyFragment.userInfo!=null) {
					RecommendShopProtocol protocol = new RecommendShopProtocol(getActivity());
					try {
						protocol.put("id", MyFragment.userInfo.id);
						protocol.put("address", et_dizhi.getText().toString());
						protocol.put("content", et_content.getText().toString());
						// A JSONException from any put is only printed, and the request still goes
						// out with the fields set before it.
						protocol.put("img", getBitmapBase4());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener() {
						@Override
						public void refreshUI(Object o) {
							// On success the screen closes, so the picked images are discarded.
							Toast.makeText(UIUtils.getContext(), "发布成功", Toast.LENGTH_SHORT).show();
							finish();
						}

					});
					protocol.load();
				}else{
					Toast.makeText(UIUtils.getContext(), "用户未登录", Toast.LENGTH_SHORT).show();
				}
			}
		});
		iv_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTheme(R.style.ActionSheetStyle);
				showActionSheet();
			}
		});
	}
	public JSONArray getBitmapBase4() {
		JSONArray jsonArray = new JSONArray();
		// One object per bitmap, holding suffix "jpg" and the picture from
		// ReadImgToBinary.imgToBase642; with no images the array is empty.
		for (int i = 0; i < bitmapList.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("suffix", "jpg");
				jsonObject.put("picture", ReadImgToBinary.imgToBase642(bitmapList.get(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		return jsonArray;
	}
	public void showActionSheet() {
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("从相册中选择", "马上拍照")
				.setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index follows the order passed to setOtherButtonTitles: 0 is the album and 1 is the
		// camera.
		switch (index){
			case 0:
				openAlbum();
				break;
			case 1:
				takePicture();

				break;

		}
	}


	@Override
	public void onDismiss(ActionSheet actionSheet,
						  boolean isCancel) {
	}
	public void takePicture() {
		// 判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File pictureFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if(!pictureFileDir.exists()){
				pictureFileDir.mkdirs();
			}
			// Naming the file by the current time in milliseconds gives each capture its own file
			// in the public Pictures directory.
			File picFile = new File(pictureFileDir,System.currentTimeMillis()+".jpg");
			picFileFullName = picFile.getAbsolutePath();

			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(picFile));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			LogUtils.e("请确认已经插入SD卡");
		}
	}
	public void openAlbum() {
		Intent intent = new Intent();
		// 开启Pictures画面Type设定为image
		intent.setType("image/*");
		// 使用Intent.ACTION_GET_CONTENT这个Action
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 取得相片后返回本画面
		startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				LogUtils.e("获取图片成功，path=" + picFileFullName);
				setImageView(picFileFullName);

			} else if (resultCode == Activity.RESULT_CANCELED) {
			} else {
				LogUtils.e("拍照失败");
			}
		} else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The album returns a content URI, which is turned into a file path so both
				// sources end in the same setImageView call.
				Uri uri = data.getData();
				if (uri != null) {
					String path = getRealPathFromURI(uri);
					LogUtils.e("获取图片成功，path=" + path);
					setImageView(path);
				} else {
					LogUtils.e("从相册获取图片失败");
				}
			}
		}
	}
private void setImageView(String path) {

	BitmapFactory.Options opts = new BitmapFactory.Options();
	// The decoder uses the nearest lower power of two, so 5 acts as 4: a 4000×3000 photo decodes
	// to about 1000×750. A null bitmap from an unreadable path shows a toast and adds nothing.
	opts.inSampleSize = 5;
	Bitmap bmp = BitmapFactory.decodeFile(path, opts);
	if (bmp == null) {
		Toast.makeText(UIUtils.getContext(), "获取失败", Toast.LENGTH_SHORT).show();
		return;
	}

	int degree = readPictureDegree(path);
	// Rotation builds a new bitmap; 90 degrees turns a 1000×750 image into 750×1000, and filtering
	// smooths the result.
	if(degree<=0){
		bitmapList.add(bmp);
		addImage(bmp);
	}else{
		LogUtils.e("rotate:"+degree);
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap target = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		bitmapList.add(target);
		addImage(target);
	}


}

	public void addImage(Bitmap target) {
		ImageView imageView = new ImageView(getActivity());
		// Thumbnails are 200 by 200 pixels, center-cropped, with a 5-pixel left margin, and each
		// is appended after the existing ones.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(200,200);
		linearParams.leftMargin = 5;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(target);
		ll_icon_layout.addView(imageView, linearParams);
	}
	/**
	 * Maps the EXIF orientation to an angle of 0, 90, 180 or 270; mirrored or missing orientations
	 * and read failures all give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation){
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public String getRealPathFromURI(Uri contentUri) {
		Uri.parse(contentUri.getPath());
		String path = null;
		try {
			// Asks the media store for the file path column of the URI; if the query or the column
			// lookup throws, the URI's own path is returned instead.
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} catch (Exception e) {
			path = contentUri.getPath();
		}
		return path;
	}
}
