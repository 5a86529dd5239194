/*
 * Shows the signed-in user's basic info and lets them replace the avatar from the gallery or the
 * camera. A tap on the avatar row opens an action sheet, and its choice starts either the camera
 * or a gallery picker; the camera writes to a file whose path is kept in a static field.
 * onActivityResult turns either result into a file path. setImageView decodes that file at reduced
 * size, rotates it by its EXIF orientation, shows it and passes it to SaveHeadPicture, which
 * uploads it and closes the screen on success. User data comes from the shared
 * MyFragment.userInfo; when it is null, nothing is filled in and no upload is made.
 */
package com.dorrivex.baihui.activity.my;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.AddressInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.SaveHeadPictureProtocol;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.ReadImgToBinary;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.ActionSheet;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 基本信息
 */
public class DataActivity extends TitleBaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

	/**
	 * Request codes let onActivityResult tell the camera result from the gallery result.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * Static, so the chosen output path survives a recreation of this activity while the camera
	 * app is in front, as long as the process lives; the camera result itself carries no path.
	 */
	private static String picFileFullName;

	@ViewInject(R.id.rl_alter_password)
	private RelativeLayout alterPassword;
	@ViewInject(R.id.rl_user_layout)
	private RelativeLayout rlUserLayout;
	@ViewInject(R.id.iv_user_picture)
	private ImageView ivUserPicture;
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_user_zhanghao)
	private TextView tv_user_zhanghao;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_house_number)
	private TextView tv_house_number;
	private List<AddressInfo> list;

	@Override
	protected int getContentView() {
		return R.layout.act_my_base_data;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("基本信息");
		// Without a logged-in user the fields stay as laid out and bitmapUtils stays null.
		if (MyFragment.userInfo != null) {

			bitmapUtils = new BitmapUtils(this);
			// The phone number is shown as both the account and the phone field.
			tv_user_zhanghao.setText(MyFragment.userInfo.phone);
			tv_phone.setText(MyFragment.userInfo.phone);

			bitmapUtils.display(ivUserPicture, MyFragment.userInfo.header_pic);

		}
		alterPassword.setOnClickListener(this);
		rlUserLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 修改头像
		case R.id.rl_user_layout:
			showActionSheet();
			return;
		// 修改密码
		case R.id.rl_alter_password:
			// No break: this case falls through to default and then to the shared startActivity
			// below, while the avatar case returns early and never starts an activity.
			intent.setClass(getActivity(), AlterPasswordActivity.class);

		default:
			break;
		}
		startActivity(intent);
	}

	public void showActionSheet() {
		// The style is applied before the sheet is built so the sheet takes its look.
		setTheme(R.style.ActionSheetStyle);
		// Other buttons are indexed in the order given, 0 for the album and 1 for the camera,
		// matching onOtherButtonClick.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles("从相册中选择", "马上拍照")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			openAlbum();
			break;
		case 1:
			takePicture();
			break;
		}
	}

	/**
	 * 拍照
	 */
	public void takePicture() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File outDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!outDir.exists()) {
				outDir.mkdirs();
			}
			// The file is named after the current time in milliseconds, so each shot gets a new
			// file.
			File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
			picFileFullName = outFile.getAbsolutePath();
			// With EXTRA_OUTPUT the camera writes to this file and returns no image data, which is
			// why onActivityResult reads picFileFullName instead of the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			// Without mounted external storage nothing is started and only a log line is written.
			LogUtils.e("请确认已经插入SD卡");

		}
	}

	/**
	 * 相册
	 */
	public void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				LogUtils.e("获取图片成功，path=" + picFileFullName);
				if (picFileFullName != null) {
					setImageView(picFileFullName);
				} else {
					Toast.makeText(UIUtils.getContext(), "获取失败", Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode != RESULT_CANCELED) {
				LogUtils.e("拍照失败");
			}
		} else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					String realPath;
					// A content URI is resolved to a file path through MediaStore; other schemes,
					// such as file, use the URI path directly.
					if ("content".equals(uri.getScheme())) {
						realPath = getRealPathFromURI(uri);
					} else {
						realPath = uri.getPath();
					}
					LogUtils.e("获取图片成功，path=" + realPath);
					if (realPath != null) {
						setImageView(realPath);
					} else {
						Toast.makeText(UIUtils.getContext(), "获取失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					LogUtils.e("从相册获取图片失败");
				}
			}
		}

	}

	private void setImageView(String realPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes each side at a fraction of its size, which cuts memory for large photos before
		// display and upload.
		opts.inSampleSize = 3;
		Bitmap bmp = BitmapFactory.decodeFile(realPath, opts);
		if (bmp == null) {
			Toast.makeText(UIUtils.getContext(), "获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		int degree = readPictureDegree(realPath);// 0,90,180,270
		if (degree <= 0) {
			ivUserPicture.setImageBitmap(bmp);
			SaveHeadPicture(bmp);
		} else {
			LogUtils.e("rotate:" + degree);
			Matrix matrix = new Matrix();
			// For example, EXIF ROTATE_90 gives 90, so a 400x300 decode becomes a 300x400 bitmap
			// before it is shown and uploaded.
			matrix.postRotate(degree);
			Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
			ivUserPicture.setImageBitmap(resizedBitmap);
			SaveHeadPicture(resizedBitmap);
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 */
	public void SaveHeadPicture(Bitmap bitmap) {
		// The upload needs the user id; without it only a toast is shown.
		if (MyFragment.userInfo != null) {

			SaveHeadPictureProtocol protocol = new SaveHeadPictureProtocol(
					getActivity());
			try {
				protocol.put("id", MyFragment.userInfo.id);
				// A JSON error is only printed, and load still runs with whatever was put.
				protocol.put("picture", ReadImgToBinary.imgToBase642(bitmap));
				protocol.put("suffix", "jpg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener() {

				@Override
				public void refreshUI(Object obj) {
					Toast.makeText(UIUtils.getContext(), "上传成功", Toast.LENGTH_SHORT).show();
					// On success the screen closes, so the new avatar is not shown here again.
					finish();
				}
			});
			protocol.load();
		} else {
			Toast.makeText(UIUtils.getContext(), "用户未登录", Toast.LENGTH_SHORT).show();
		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		String result;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery leaves the cursor's lifecycle to the activity.
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			// If the column is missing, the cursor is null or there is no row, the exception is
			// caught and the URI's own path is returned instead.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		} catch (Exception e) {
			result = contentUri.getPath();
		}
		return result;
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag defaults to normal, so unrotated or unlisted orientations give 0, and
			// an unreadable file also gives 0.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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

}
