/*
 * Shows user search results, each row with an avatar, the name (or the phone number when there is
 * no name) and the school. Each getView builds an input dialog for its own position, and the row's
 * add button opens it. Confirming closes that dialog, shows a shared spinner and posts a friend
 * request carrying the stored login token, the chosen user's uuid and the typed message. On a
 * reported success the row's add button is hidden and its waiting label is shown. Both the success
 * and error callbacks dismiss the spinner.
 */
package com.ralridor.activity.communication.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.bean.SearchUser;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearFriendAdapter extends BaseAdapter{
    private Context context;
    private List<SearchUser.DataBean> datas;
    /**
     * These fields are reassigned on every getView, so they hold the widgets of the most recently
     * built dialog; the listeners use final locals and the holder captured per call.
     */
    private EditText msg;
    private Button btn_sure,btn_cancle;
    /**
     * One spinner is shared by all rows; it cannot be dismissed by an outside touch, so only the
     * request callbacks close it.
     */
    private ProgressDialog dialogs;
    public SearFriendAdapter(Context context, List<SearchUser.DataBean> datas){
        this.context=context;
        this.datas=datas;
        dialogs = new ProgressDialog(context);
        dialogs.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.setMessage("加载中...");
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
//        添加好友信息
        View customView=View.inflate(context,R.layout.custom_dialog_item,null);
        msg= (EditText) customView.findViewById(R.id.add_friend_msg_id);
        final EditText msgInput=msg;
        // A new dialog is made for each getView call, tying it to this call's position and message
        // box.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(customView);
        dialog.setCanceledOnTouchOutside(false);
        btn_sure= (Button) customView.findViewById(R.id.search_btn_sure);
        btn_cancle= (Button) customView.findViewById(R.id.search_btn_cancle);
        if (convertView==null){
            convertView=View.inflate(context, R.layout.search_result_lv,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Rebind on every call so a recycled row opens the dialog for its current position
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        // The click callback needs a final reference so that the network response can update this
        // row's button and label.
        final ViewHolder holder1=holder;
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input dialog is closed before the spinner is shown, so only the spinner
                // stays on screen while the request runs.
                dialog.dismiss();
                dialogs.show();
                String account=datas.get(position).getUuid();
                // The message is trimmed and may be empty; it is sent as is with no check.
                String info=msgInput.getText().toString().trim();
                addFriend(account,info,holder1);
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(60), DensityUtil.dip2px(60))
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置图片剪切样式
                .setLoadingDrawableId(R.mipmap.pk_img_user)
                .setFailureDrawableId(R.mipmap.pk_img_user)
                .build();
        x.image().bind(holder.head,datas.get(position).getUserHeaderAUrl(),imageOptions);
        // TextUtils.isEmpty treats null and "" alike, so a user with no name falls back to the
        // phone number.
        if (!TextUtils.isEmpty(datas.get(position).getName())){
            holder.name.setText(datas.get(position).getName());
        }else{
            holder.name.setText(datas.get(position).getPhone());
        }
        holder.schooll.setText(datas.get(position).getSchoolName());
        return convertView;
    }
    class ViewHolder{
        private Button add;
        /**
         * The waite label is the one made visible after a friend request is accepted by the
         * server.
         */
        private TextView name,schooll,waite;
        private ImageView head;
        public ViewHolder(View view){
            head= (ImageView) view.findViewById(R.id.head_image_id);
            name= (TextView) view.findViewById(R.id.search_name_id);
            schooll= (TextView) view.findViewById(R.id.search_school_id);
            waite= (TextView) view.findViewById(R.id.waite_id);
            add= (Button) view.findViewById(R.id.add_friend_btn_id);
        }
    }
    /**
     * Sends the request as a POST; the token defaults to an empty string when none has been
     * stored.
     */
    private void addFriend(String account,String info, final ViewHolder holder) {
        String url=MyInterface.URL+MyInterface.URL_ADDFRIENDS;
        Map<String, Object> map= new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(context).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        map.put("toFriendUuid", account);
        map.put("msg",info);
        Xutils.Post(context, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                dialogs.dismiss();
                Log.i("TAG", "--------------" + s);
                // Both branches toast the response's data field; only a success swaps the add
                // button for the waiting label.
                if (JsonUtils.getSuccess(s)){
                    AndroidUtils.Toast(context,JsonUtils.getData(s));
                    holder.add.setVisibility(View.GONE);
                    holder.waite.setVisibility(View.VISIBLE);
                }else{
                    AndroidUtils.Toast(context,JsonUtils.getData(s));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // Dismissing here as well as on success keeps the spinner from staying up after a
                // network failure.
                dialogs.dismiss();
                AndroidUtils.Toast(context, R.string.net_error);
            }
        });
    }
}
