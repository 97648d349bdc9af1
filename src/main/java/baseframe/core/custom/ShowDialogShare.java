/*
 * Builds two app dialogs from one shared instance obtained through getInstance. ShowDialog shows a
 * bottom-anchored customer-service sheet: two rows dial the numbers shown in their text views, one
 * copies the WeChat id to the clipboard, and the rest open web or image pages and close the sheet.
 * The activity passed to ShowDialog is kept in a field that the click handlers read only when
 * tapped. showPrivateDialog shows a centred consent dialog that cannot be cancelled, with tappable
 * links to the agreement and privacy pages; one button finishes the activity, the other calls the
 * listener.
 */
package baseframe.core.custom;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import baseframe.manager.ActivityManager;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import ui.content.CommonImageActivity;
import ui.content.LocalHtmlWebViewActivity;
import ui.content.MainActivity;

public class ShowDialogShare {
    /**
     * Overwritten on every ShowDialog call and read inside the click handlers only when they fire,
     * so showing a second sheet with another activity makes taps on an earlier sheet start
     * activities from the newer one.
     */
    private Activity mActivity;
    private static ShowDialogShare instance;

    /**
     * Created on the first call; every later call returns that same object, so mActivity is shared
     * by all callers.
     */
    public static ShowDialogShare getInstance() {
        if (instance == null) {
            instance = new ShowDialogShare();
        }
        return instance;
    }


    /**
     * Only CustomerServicePhone, ComplaintPhone and WeChatCustomerService are placed in the
     * layout; the sheet is shown at the end, after every row has its listener.
     */
    public void ShowDialog(final Context context,Activity activity,String name,String phone,String CustomerServicePhone,String ComplaintPhone,String WeChatCustomerService) {
        mActivity = activity;
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        //获取dialog的布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.main_customerservices_dialog, null);
        ///获取窗体
        dialog.setView(inflate);
        // Animation and gravity are set on the window before show, so the sheet appears pinned to
        // the bottom edge.
        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.draw_dialog);  //添加动画
        window.setGravity(Gravity.BOTTOM);

        //客服电话
        final TextView customerDialog_phoneNumber_textView = (TextView) inflate.findViewById(R.id.customerDialog_phoneNumber_textView);
        // The dial handler below reads this text back, so the number dialled is whatever the view
        // shows.
        customerDialog_phoneNumber_textView.setText(CustomerServicePhone);
        LinearLayout customerDialog_phone_layout = (LinearLayout) inflate.findViewById(R.id.customerDialog_phone_layout);
        customerDialog_phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拨打电话
                //检查打电话权限的方法
                PackageManager pkgManager = context.getPackageManager();
                // Checks the permission through the package manager; if it is not granted, the
                // user only gets a toast and nothing is dialled.
                int callPhonePermission = pkgManager.checkPermission(Manifest.permission.CALL_PHONE, context.getPackageName());
                boolean havePermission = false;
                if (callPhonePermission == PackageManager.PERMISSION_GRANTED) {
                    havePermission = true;
                }
                if (!havePermission) {
                    //没有打电话的权限  提示用户打开权限
                    Toast.makeText(context, "请先到设置里面打开电话权限！", Toast.LENGTH_SHORT).show();
                } else {
                    //包含权限则调用拨打电话的意图
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerDialog_phoneNumber_textView.getText().toString()));
                    //检查是否获得了权限（Android6.0运行时权限）
                    if (ActivityCompat.checkSelfPermission(window.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //没有获得授权，申请授权
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, 0);
                    }
                    // Runs right after the runtime check, without waiting for any result of the
                    // permission request above.
                    mActivity.startActivity(intent);
                    dialog.dismiss();
                }

            }
        });

        //投诉电话
        final TextView customerDialog_complaint_phoneNumber_textView = (TextView) inflate.findViewById(R.id.customerDialog_complaint_phoneNumber_textView);
        customerDialog_complaint_phoneNumber_textView.setText(ComplaintPhone);
        LinearLayout customerDialog_complaint_phone_layout = (LinearLayout) inflate.findViewById(R.id.customerDialog_complaint_phone_layout);
        // Works the same way as the customer-service row, but dials the number in the complaint
        // text view.
        customerDialog_complaint_phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拨打电话
                //检查打电话权限的方法
                PackageManager pkgManager = context.getPackageManager();
                int callPhonePermission = pkgManager.checkPermission(Manifest.permission.CALL_PHONE, context.getPackageName());
                boolean havePermission = false;
                if (callPhonePermission == PackageManager.PERMISSION_GRANTED) {
                    havePermission = true;
                }
                if (!havePermission) {
                    //没有打电话的权限  提示用户打开权限
                    Toast.makeText(context, "请先到设置里面打开电话权限！", Toast.LENGTH_SHORT).show();
                } else {
                    //包含权限则调用拨打电话的意图
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerDialog_complaint_phoneNumber_textView.getText().toString()));
                    //检查是否获得了权限（Android6.0运行时权限）
                    if (ActivityCompat.checkSelfPermission(window.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //没有获得授权，申请授权
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, 0);
                    }

                    mActivity.startActivity(intent);
                    dialog.dismiss();
                }

            }
        });

        //点击上报
        LinearLayout customerDialog_shangbao_layout = (LinearLayout) inflate.findViewById(R.id.customerDialog_shangbao_layout);
        // Closes the sheet first, then opens the base web view with the same pageUrl as the
        // maintenance row further down.
        customerDialog_shangbao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent mainTenanceIntent = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                mainTenanceIntent.putExtra("pageUrl", "/original-ROOT/mainTenance.html");
                mActivity.startActivity(mainTenanceIntent);


            }
        });


        //微信客服
        LinearLayout customerDialog_wx_layout = (LinearLayout)inflate.findViewById(R.id.customerDialog_wx_layout);
        final TextView customerDialog_wx_tetxview = (TextView) inflate.findViewById(R.id.customerDialog_wx_tetxview);
        customerDialog_wx_tetxview.setText(WeChatCustomerService);
        // Closes the sheet, then copies the WeChatCustomerService argument itself, not the text
        // view's contents, to the clipboard.
        customerDialog_wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
                // 得到剪贴板管理器
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(WeChatCustomerService);
                Toast.makeText(context, "微信客服号复制成功", Toast.LENGTH_SHORT).show();

            }
        });


        //上报问题
        LinearLayout reportLayout = (LinearLayout) inflate.findViewById(R.id.customerDialog_report_linearLayout);
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Builds the intent and looks up the address on a worker thread; starting the
                // activity and dismissing the dialog are passed back to the UI thread with
                // runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        final Intent reportIntent = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                        // Reads the map centre from MainActivity's static fields as strings,
                        // longitude first, and sends the resulting address as the curAddress
                        // extra.
                        String curAdd = Util.getAddress(String.valueOf(MainActivity.cenLon), String.valueOf(MainActivity.cenLat));
                        reportIntent.putExtra("curAddress", curAdd);
                        reportIntent.putExtra("pageUrl", "/original-ROOT/report.html");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.startActivity(reportIntent);
                                // A finished activity takes the dialog's window away with it.
                                if (!mActivity.isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                }.start();


            }
        });


        //保修须知
        LinearLayout mainTenanceLayout = (LinearLayout) inflate.findViewById(R.id.customerDialog_mainTenance_linearLayout);
        mainTenanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainTenanceIntent = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                mainTenanceIntent.putExtra("pageUrl", "/original-ROOT/mainTenance.html");
                mActivity.startActivity(mainTenanceIntent);
                dialog.dismiss();
            }
        });


        //其他问题
        LinearLayout otherQuestionLayout = (LinearLayout) inflate.findViewById(R.id.customerDialog_otherQuestion_linearLayout);
        otherQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otherQuestionIntent = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                otherQuestionIntent.putExtra("pageUrl", "/original-ROOT/other.html");
                mActivity.startActivity(otherQuestionIntent);
                dialog.dismiss();
            }
        });

        //开锁常见问题
        LinearLayout unLockLayout = (LinearLayout) inflate.findViewById(R.id.customerDialog_unLockQuestion_linearLayout);
        unLockLayout.setClickable(true);
        unLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one uses an explicit intent to CommonImageActivity
                // instead of the base web view action.
                Intent helpIntent = new Intent(mActivity, CommonImageActivity.class);
                mActivity.startActivity(helpIntent);
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * setCancelable(false) means back presses and outside taps do nothing, so only btn1 or btn2
     * can close this dialog.
     */
    public void showPrivateDialog(final Activity activity, final IDialogDismissListener listener) {

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_private_layout, null);

        dialog.setView(inflate);
        dialog.setCancelable(false);

        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.draw_dialog);  //添加动画
        window.setGravity(Gravity.CENTER);

        TextView content = (TextView) inflate.findViewById(R.id.content);

        View btn1 = inflate.findViewById(R.id.btn1);

        View btn2 = inflate.findViewById(R.id.btn2);


        SpannableStringBuilder style = new SpannableStringBuilder();


        // The first sentence quotes the titles in “” marks, so indexOf below only finds the 《》
        // titles in the second sentence.
        String hintText = "请您务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向您提供扫码租还车服务，我们需要搜集你的设备信息、获取相机、调取您的蓝牙等权限。您可以在“设置”中查看、变更、删除个人信息并管理您的授权。\n" +
                "您可阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
        style.append(hintText);

        // If either title is taken out of hintText, indexOf returns -1 and the setSpan calls below
        // throw. Each title is 6 characters long, so each span covers index to index + 6.
        int index5 = hintText.indexOf("《服务协议》");
        int index6 = hintText.indexOf("《隐私政策》");


        // Both spans open LocalHtmlWebViewActivity and differ only in the webTitle and webPage
        // extras, here agreement and private.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //点击了服务协议
                Intent intent = new Intent(activity, LocalHtmlWebViewActivity.class);
                intent.putExtra("webTitle", "《服务协议》");
                intent.putExtra("webPage", "agreement");
                activity.startActivity(intent);
            }
        };


        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //点击了隐私协议
                Intent intent = new Intent(activity, LocalHtmlWebViewActivity.class);
                intent.putExtra("webTitle", "《隐私政策》");
                intent.putExtra("webPage", "private");
                activity.startActivity(intent);
            }
        };


        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a title outside the link.
        style.setSpan(clickableSpan1, index5, index5 + "《服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, index6, index6 + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // One span object per range (setting the same object again moves it), set before the text
        // view copies the text.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4498FD"));
        style.setSpan(foregroundColorSpan, index5, index5 + "《服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4498FD")), index6, index6 + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setText(style);

        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // Finishes the activity that was passed in and never calls the listener.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                activity.finish();
            }
        });


        // Calls listener.onDismiss without a null check, so this path needs a non-null listener.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                listener.onDismiss();
            }
        });


        dialog.show();
    }


    /**
     * Called only from btn2 of the consent dialog, after that dialog has been closed.
     */
    public interface IDialogDismissListener {
        void onDismiss();
    }

}
