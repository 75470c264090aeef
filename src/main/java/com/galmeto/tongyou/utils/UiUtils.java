package com.galmeto.tongyou.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UiUtils {
// Each start first closes a dialog that an earlier start left on screen. A dialog whose screen was destroyed
// was taken off the window manager with it (its decor view has no parent) and is left alone.
private static ProgressDialog pd;
public static void startnet(Context context)
{
	if (pd != null && pd.getWindow().getDecorView().getParent() != null) {
		pd.dismiss();
	}
	pd = new ProgressDialog(context);
	pd.setProgressStyle(2);
	pd.setCanceledOnTouchOutside(false);
	pd.setMessage("正在加载中......");
	pd.show();
}
public static void startnet(Context context,String message)
{
	if (pd != null && pd.getWindow().getDecorView().getParent() != null) {
		pd.dismiss();
	}
	pd = new ProgressDialog(context);
	pd.setProgressStyle(2);
	pd.setCanceledOnTouchOutside(false);
	pd.setMessage(message);
	pd.show();
}
public static void startnetpic(Context context)
{
	if (pd != null && pd.getWindow().getDecorView().getParent() != null) {
		pd.dismiss();
	}
	pd = new ProgressDialog(context);
	pd.setProgressStyle(2);
	pd.setCanceledOnTouchOutside(false);
	pd.setMessage("正在上传中......");
	pd.show();
}
public static void endnet()
{
	pd.dismiss();
}
public static void ShowToast(Context context,String message){
	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
}
}
