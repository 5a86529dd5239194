/*
 * Collects three whole-star ratings, a text and any number of photos for one order, and posts them
 * as a review. Rating bar changes are copied into the number text views, and it is that text which
 * gets sent. Photos come from the gallery or the camera through an action sheet; each one is
 * decoded at reduced size, turned upright from its EXIF orientation, kept in bitmapList and shown
 * as a thumbnail in ll_icon_layout. On submit, and only while MyFragment.userInfo is set, the
 * bitmaps are base64-encoded and posted with the ratings through PublicCommentProtocol, and the
 * reply's status picks a toast before the screen closes.
 */
package com.dorrivex.baihui.activity.indent;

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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.BaseProtocol.NetWorkListener;
import com.dorrivex.baihui.protocol.PublicCommentProtocol;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.ReadImgToBinary;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.ActionSheet;
import com.dorrivex.baihui.widget.ActionSheet.ActionSheetListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicCommendActivity extends TitleBaseActivity implements OnClickListener,
		OnRatingBarChangeListener, ActionSheetListener {
	@Override
	protected int getContentView() {
		return R.layout.indent_public_commend;
	}

	@ViewInject(R.id.taste_ratingbar)
	private RatingBar taste_ratingbar;
	@ViewInject(R.id.environment_ratingbar)
	private RatingBar environment_ratingbar;
	@ViewInject(R.id.server_ratingbar)
	private RatingBar server_ratingbar;
	@ViewInject(R.id.taste_number_text)
	private TextView taste_number_text;
	@ViewInject(R.id.environment_number_text)
	private TextView environment_number_text;
	@ViewInject(R.id.server_number_text)
	private TextView server_number_text;
	@ViewInject(R.id.bt_user_login)
	private Button bt_user_login;
	@ViewInject(R.id.iv_button)
	private ImageView iv_button;
	@ViewInject(R.id.ll_icon_layout)
	private LinearLayout ll_icon_layout;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	private static String picFileFullName;
	private List<Bitmap> bitmapList;
	private JSONArray array;
	private String order_sn="";
	private String shop_id="";
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("发表评论");
		bitmapList=new ArrayList<Bitmap>();
		// order_sn may be null if the caller omits it; the null is then sent as is.
		order_sn = getIntent().getStringExtra("order_sn");
		// The shop id arrives as a double and is cut to an int before becoming a string, so 12.0
		// gives "12" and a missing extra gives "0".
		shop_id = String.valueOf((int) getIntent().getDoubleExtra("shop_id", 0));
		// A step of 1 keeps each bar on whole stars, so onRatingChanged only writes values such as
		// "4.0".
		taste_ratingbar.setStepSize(1f);
		environment_ratingbar.setStepSize(1f);
		server_ratingbar.setStepSize(1f);
		taste_ratingbar.setOnRatingBarChangeListener(this);
		environment_ratingbar.setOnRatingBarChangeListener(this);
		server_ratingbar.setOnRatingBarChangeListener(this);
		iv_button.setOnClickListener(this);
		bt_user_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_user_login:
			if(MyFragment.userInfo!=null){
				PublicCommentProtocol protocol=new PublicCommentProtocol(getActivity());
				try {
					// Pictures are encoded only at tap time, so every image added before then is
					// sent; with none added the "pic" array is empty.
					array=getBitmapBase4();
					protocol.put("userid",MyFragment.userInfo.id);
					protocol.put("type","2");
					protocol.put("order_sn",order_sn);
					protocol.put("shop_id",shop_id);
					// These read the number views rather than the bars, so before any rating
					// change they send whatever text the layout starts with.
					protocol.put("tatest",taste_number_text.getText().toString().trim());
					protocol.put("envir",environment_number_text.getText().toString().trim());
					protocol.put("serve",server_number_text.getText().toString().trim());
					protocol.put("content",et_content.getText().toString());
					protocol.put("pic", array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Status "1" shows success, "0" shows failure, and anything else, including the
				// "-1" default for a missing field, shows the busy message; finish() runs even
				// when the reply is not valid JSON.
				protocol.setOnNetWorkListener(new NetWorkListener<String>() {
					@Override
					public void refreshUI(String o) {
						try {
							JSONObject object=new JSONObject(o.trim());
							if(object.optString("status","-1")!=null&&
									object.optString("status","-1").length()>0&&object.optString("status","-1").equals("1")){
								Toast.makeText(UIUtils.getContext(), "发表评论成功", Toast.LENGTH_SHORT).show();
							} else if(object.optString("status","-1")!=null&&
									object.optString("status","-1").length()>0&&object.optString("status","-1").equals("0")){
								Toast.makeText(UIUtils.getContext(), "发表评论失败", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(UIUtils.getContext(), "系统繁忙", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						finish();
					}
				});
				// The listener has to be registered before load() so that the reply has somewhere
				// to go.
				protocol.load();
			}else{
				Toast.makeText(UIUtils.getContext(), "用户未登录", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.iv_button:
			setTheme(R.style.ActionSheetStyle);
			showActionSheet();
			break;
		}
	}

	// RatingBar事件处理
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		switch (ratingBar.getId()) {
		case R.id.taste_ratingbar:
			// Appending an empty string turns the float into its text form, for example 3f becomes
			// "3.0".
			taste_number_text.setText(rating + "");
			break;
		case R.id.environment_ratingbar:
			environment_number_text.setText(rating + "");
			break;
		case R.id.server_ratingbar:
			server_number_text.setText(rating + "");
			break;
		}
	}
	/**
	 * Builds one object per bitmap in the order they were added, each with suffix "jpg" and the
	 * base64 data; if a put fails, the object is still appended without that field.
	 */
	public JSONArray getBitmapBase4(){
		JSONArray array=new JSONArray();
		for (int i = 0; i < bitmapList.size(); i++) {
			JSONObject object=new JSONObject();
			try {
				object.put("suffix", "jpg");
				object.put("picture", ReadImgToBinary.imgToBase642(bitmapList.get(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}
		return array;
	}
	public void showActionSheet() {
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles("从相册中选择", "马上拍照")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index follows the order given to setOtherButtonTitles: 0 is the gallery and 1 is the
		// camera.
		switch (index) {
		case 0:
			openAlbum();
			break;
		case 1:
			takePicture();
			break;
		}
	}

	public void takePicture() {
		// The camera is started only when external storage is mounted; otherwise the event is only
		// logged.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 拍照的意图
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File dirFile = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!dirFile.exists())
				dirFile.mkdirs();

			// 拍照之后存放照片的文件名字
			File picFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			picFileFullName = picFile.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {

			LogUtils.e("请确认已经插入SD卡");
		}

	}

	public void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture is ignored; other non-OK results are only logged.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				LogUtils.e("获取图片成功，path=" + picFileFullName);
				setImageView(picFileFullName);
			} else if (resultCode == Activity.RESULT_CANCELED) {
			} else {
				LogUtils.e("拍照失败");
			}
		} else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// The gallery returns a content URI, which is turned into a file path so that it can
			// be decoded and its EXIF read.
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

	private void setImageView(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The decoder rounds this down to a power of two, so 5 acts as 4: a 4000x3000 photo
		// decodes to 1000x750.
		opts.inSampleSize = 5;
		// 先根据路径取出图片，使用最简单的设置
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm == null) {
			// 没有可读的图片文件（如云端文档）：不添加
			LogUtils.e("图片无法读取，path=" + path);
			return;
		}
		// Only EXIF rotations of 90, 180 or 270 give a positive value; anything else stores the
		// bitmap as it was decoded.
		int rotate = PublicCommendActivity.readPictureDegree(path);
		if (rotate <= 0) {
			bitmapList.add(bm);
			addImage(bm);
		}else{
			LogUtils.e("rotate:" + rotate);
			Matrix m = new Matrix();
			m.postRotate(rotate);
			// The matrix makes a rotated copy, so at 90 degrees a 1000x750 bitmap becomes
			// 750x1000. The same copy is stored and shown, so the upload matches the preview.
			Bitmap rotateBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), m, true);
			bitmapList.add(rotateBm);
			addImage(rotateBm);
		}
	}

	public  void addImage(Bitmap bitmap) {
		ImageView imageView = new ImageView(getActivity());
		// The sizes are raw pixels, 200x200 with a 5 px left gap; CENTER_CROP fills the square by
		// trimming the longer side.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 200);
		lp.leftMargin = 5;
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
		ll_icon_layout.addView(imageView, lp);
	}

	/**
	 * Turns the EXIF orientation tag into clockwise degrees. A missing tag, flipped or transposed
	 * orientations, and an IOException all give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public String getRealPathFromURI(Uri contentUri) {
		String path;
		Uri.parse(contentUri.getPath());
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Reads the DATA column of the first row. Any failure, such as a null cursor, no rows
			// or no such column, falls back to the URI's path part; if that path is not a readable
			// file, setImageView stops when decoding returns null.
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			path = cursor.getString(column_index);
		} catch (Exception e) {
			path = contentUri.getPath();
		}
		return path;
	}
}
