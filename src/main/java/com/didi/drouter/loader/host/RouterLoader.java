package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * The router table that DRouter's build step generates: each path the app opens, keyed as the
 * router looks it up ("scheme@@host$$path"), with the activity it starts.
 */
public class RouterLoader extends MetaLoader {

    @Override
    public void load(Map data) {
        activity(data, "/app/NoteActivity", "com.next.space.cflow.ui.NoteActivity");
        activity(data, "/app/SchemeDispatcherActivity", "com.next.space.cflow.ui.SchemeDispatcherActivity");
        activity(data, "/app/TestActivity", "com.next.space.cflow.TestActivit");
        activity(data, "/common/webView", "com.next.space.cflow.arch.activity.WebViewActivity");
        activity(data, "/user/splash", "com.next.space.cflow.user.ui.activity.SplashActivity");
        activity(data, "/user/guide", "com.next.space.cflow.user.ui.activity.GuideActivity");
        activity(data, "/user/LoginActivity", "com.next.space.cflow.user.ui.activity.LoginActivity");
        activity(data, "/user/loginPhone", "com.next.space.cflow.user.ui.activity.LoginPhoneActivity");
        activity(data, "/user/ImproveUserInfoActivity", "com.next.space.cflow.user.ui.activity.ImproveUserInfoActivity");
        activity(data, "/user/UserAuthenticationActivity", "com.next.space.cflow.user.ui.activity.UserAuthenticationActivity");
        activity(data, "/user/ServerUpgradeTipActivity", "com.next.space.cflow.user.ui.activity.ServerUpgradeTipActivity");
        activity(data, "/user/WorkspaceCreateActivity", "com.next.space.cflow.user.ui.activity.WorkspaceTypeSelectionActivity");
        activity(data, "/editor/SnapshotsActivity", "com.next.space.cflow.editor.ui.activity.SnapshotsActivity");
        activity(data, "/editor/NewUserGuideActivity", "com.next.space.cflow.editor.ui.activity.NewUserGuideActivity");
        activity(data, "/template/TemplateActivity", "com.next.space.cflow.template.ui.activity.TemplateActivity");
    }

    @SuppressWarnings("unchecked")
    private static void activity(Map data, String path, String className) {
        data.put("@@$$" + path, RouterMeta.build(RouterMeta.ACTIVITY)
                .assembleRouter("", "", path, className, null, null, null, 0, 0, false));
    }
}
