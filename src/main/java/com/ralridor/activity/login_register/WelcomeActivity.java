/*
 * Splash screen that waits about one second, asks the server for its Android version record, and
 * then routes the user. A background ForPlayRunnable sleeps and then posts a message to a Handler
 * made on the main thread, and that Handler calls getUpdataMessage. If the installed version code
 * differs from the latest one, a dialog that cannot be cancelled offers the download. Otherwise a
 * non-empty getQcToken result opens MainActivity and an empty one opens LoginActivity. A failed or
 * unsuccessful version request shows a retry dialog that either repeats the request or closes the
 * screen.
 */
package com.ralridor.activity.login_register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.info.VersionInfo;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Xutils;

public class WelcomeActivity extends BasicActivity{




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Created in onCreate, so the Handler is bound to the main thread's looper and
        // handleMessage may show dialogs and start activities.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // ForPlayRunnable always sends arg1 = 1, so this check passes and the version
                // request starts as soon as the delay ends.
                if (msg.arg1 > 0) {
                    getUpdataMessage();
                }
            }
        };
        Runnable runnable = new ForPlayRunnable(handler, this);
        new Thread(runnable).start();
    }

    /**
     * Being static, it holds no implicit reference to the activity and gets the Handler through
     * its constructor instead.
     */
    private static class ForPlayRunnable implements Runnable {
        private static int WATTING_MILLIS = 1000;
        Handler handler;
        Context context;
        int toLogin = 1;

        public ForPlayRunnable(Handler handler, Context context) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            Message mesg = Message.obtain();

            // begin and end are read one right after the other, so min is about 0 and the thread
            // sleeps for close to the full 1000 ms of WATTING_MILLIS.
            long begin = System.currentTimeMillis();
            long end = System.currentTimeMillis();
            long min = end - begin;

            if (min < WATTING_MILLIS) {
                try {
                    Thread.sleep(WATTING_MILLIS - min);
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, the stack trace is printed and the message is
                    // still sent, only earlier.
                    e.printStackTrace();
                }
            }

            mesg.arg1 = toLogin;
            // Hands the message to the main-thread Handler, where handleMessage runs.
            handler.sendMessage(mesg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume and pause to JPushInterface, the push library's lifecycle
        // hooks.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void getUpdataMessage() {
        String url = MyInterface.URL + MyInterface.URL_VERSION_ANDROID;
        Xutils.Get(this,url,null,new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // The version record is parsed before the success flag is checked, and its fields
                // are used only on the success branch.
                final VersionInfo versionInfo = JsonUtils.getVersionInfo(result);
                if (JsonUtils.getSuccess(result)){//获取新版本消息
                    // Any difference from the latest code counts as out of date, including an
                    // installed code higher than the server's.
                    if (Xutils.getVerCode(WelcomeActivity.this) != versionInfo.getAndroidLatestVersionCode()){//如果当前的版本不是新版本
                        AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                        if (versionInfo.isAndroidNeedForceUpdate()){
                            //强制
                            builder.setTitle("\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u7acb\u5373\u66f4\u65b0\uff1f");
                        }else{
                            //不强制
                            builder.setTitle("\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u7acb\u5373\u66f4\u65b0\uff1f");
                        }

                        // Because the dialog cannot be cancelled, Back does not dismiss it and the
                        // user must pick one of its two buttons.
                        builder.setCancelable(false);
                        builder.setPositiveButton("\u786e\u8ba4\u66f4\u65b0", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the download address in whatever app handles ACTION_VIEW
                                // for it, in a new task. This screen is not finished here.
                                Uri downloadUrl = Uri.parse(versionInfo.getAndroidDownloadUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, downloadUrl);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                WelcomeActivity.this.startActivity(intent);
                            }
                        });
                        // Cancelling a forced update closes the app screen; an optional one goes on
                        // to the main or login screen.
                        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (versionInfo.isAndroidNeedForceUpdate()) {
                                    WelcomeActivity.this.finish();
                                } else {
                                    startActivity(new Intent(WelcomeActivity.this, getQcToken().length() > 0 ? MainActivity.class : LoginActivity.class));
                                    WelcomeActivity.this.finish();
                                }
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }else{//如果当前是新版本的话

                        // Up to date: a non-empty token goes to MainActivity and an empty one to
                        // LoginActivity. The welcome screen then finishes, so Back does not return
                        // to it.
                        if (getQcToken().length()>0){
                            startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
                        }else{
                            startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                        }
                        WelcomeActivity.this.finish();
                    }
                }else{
                    // Shown when the reply's success flag is false. Retry runs the whole version
                    // request again, and the other button closes the screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                    builder.setTitle("\u554a\u5440\uff0c\u6ca1\u6709\u767b\u5f55\u4e0a\u53bb\uff0c\u7a0d\u540e\u518d\u8bd5\u5566\uff01");
                    builder.setCancelable(false);
                    builder.setPositiveButton("\u7acb\u5373\u91cd\u8bd5", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getUpdataMessage();
                        }
                    });
                    builder.setNegativeButton("\u7a0d\u540e\u518d\u8bd5", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WelcomeActivity.this.finish();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A transport error shows the same retry dialog as an unsuccessful reply.
                AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                    builder.setTitle("\u554a\u5440\uff0c\u6ca1\u6709\u767b\u5f55\u4e0a\u53bb\uff0c\u7a0d\u540e\u518d\u8bd5\u5566\uff01");
                    builder.setCancelable(false);
                    builder.setPositiveButton("\u7acb\u5373\u91cd\u8bd5", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getUpdataMessage();
                        }
                    });
                    builder.setNegativeButton("\u7a0d\u540e\u518d\u8bd5", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WelcomeActivity.this.finish();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }
}
