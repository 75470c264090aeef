package com.galmeto.tongyou.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UiUtils {
private static ProgressDialog pd;
public static void startnet(Context content)
{
	pd = new ProgressDialog(content);
	pd.setProgressStyle(2);
	pd.setCanceledOnTouchOutside(false);
	pd.setMessage("正在加载中......");
	pd.show();
}
public static void startnet(Context content,String message)
{
	pd = new ProgressDialog(content);
	pd.setProgressStyle(2);
	pd.setCanceledOnTouchOutside(false);
	pd.setMessage(message);
	pd.show();
}
public static void startnetpic(Context content)
{
	pd = new ProgressDialog(content);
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
