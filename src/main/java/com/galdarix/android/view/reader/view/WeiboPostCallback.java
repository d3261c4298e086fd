/*
 * Transformer run after a share task that may also post the shared text to Weibo. It acts only
 * when the task result is non-null and the controller's shareInProgress flag is set. With an empty
 * token it opens the authorization page; otherwise it trims the text, builds the form parameters
 * and starts the Sina share task.
 */
package com.galdarix.android.view.reader.view;

import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.model.Transformer;

import java.net.URLEncoder;

final class WeiboPostCallback implements Transformer {
    private ShareWeiboClickListener owner;
    private String token;

    /**
     * 匿名类传参默认构造函数
     *
     * @param owner
     * @param token
     */
    WeiboPostCallback(ShareWeiboClickListener owner, String token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public final Object transform(Object o) {
        // Every path returns null; the work is done only through side effects.
        Object rs = null;

        if (o != null) {
            if (owner.outer.shareInProgress) {
                rs = null;
                String URL_WEIBO_ALL = null;

                // 是否授权
                if ("".equals(token)) {
                    // 没有授权
                    owner.outer.activity.openLink(AppPaths.weiboAuthorizeUrl);
                } else {
                    // 处理content长度
                    String shareTitle = "【来自：#书海#】";

                    String desc = owner.content;
                    // The suffix is 9 characters, so the limit is 140 - 9 = 131: a 200-character
                    // text is cut to 131, giving 140 in total, and a 130-character text is kept
                    // whole.
                    if (desc.length() >= 140 - shareTitle.length()) {
                        desc = desc.substring(0, 140 - shareTitle.length());
                    }

                    // 授权
                    String[] str = { "format=json", "&access_token=", token,
                            "&status=", desc + shareTitle };

                    // Only the status value is URL-encoded, using the platform default charset of
                    // the one-argument encode; the token is appended as it is. The string built is
                    // "format=json&access_token=" plus the token, then "&status=" plus the encoded
                    // text.
                    String weiboparams = str[0] + str[1] + str[2] + str[3]
                            + URLEncoder.encode(str[4]);

                    TaskLauncher launcher = new TaskLauncher();

                    URL_WEIBO_ALL = weiboparams;
                    launcher.shareToSina(owner.outer.activity, URL_WEIBO_ALL, owner.endpoint );
                }
            }
        }

        return rs;
    }
}
