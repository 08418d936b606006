package com.didi.drouter.loader.host;

import android.project.com.editor_provider.EditorProvider;
import android.project.com.editor_provider.ImageUploadProvider;

import com.didi.drouter.api.Extend;
import com.didi.drouter.proxy.com_next_space_cflow_KmmDependenciesProviderImpl;
import com.didi.drouter.proxy.com_next_space_cflow_arch_ad_TencentAdManagerImpl;
import com.didi.drouter.proxy.com_next_space_cflow_arch_compose_ComposeRouterImpl;
import com.didi.drouter.proxy.com_next_space_cflow_cloud_aouter_DiskProviderImpl;
import com.didi.drouter.proxy.com_next_space_cflow_cloud_repo_QCloudOssUploadService;
import com.didi.drouter.proxy.com_next_space_cflow_cloud_upload_ImageUploadProviderImpl;
import com.didi.drouter.proxy.com_next_space_cflow_editor_router_EditorProviderImpl;
import com.didi.drouter.proxy.com_next_space_cflow_message_MessageProviderImpl;
import com.didi.drouter.proxy.com_next_space_cflow_user_router_UserProviderImpl;
import com.didi.drouter.proxy.com_next_space_cflow_user_router_UserWidgetProviderImpl;
import com.didi.drouter.store.IRouterProxy;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;
import com.next.disk_provider.DiskProvider;
import com.next.space.cflow.KmmDependenciesProviderImpl;
import com.next.space.cflow.arch.ad.TencentAdManagerImpl;
import com.next.space.cflow.arch.compose.ComposeRouter;
import com.next.space.cflow.arch.compose.ComposeRouterImpl;
import com.next.space.cflow.cloud.aouter.DiskProviderImpl;
import com.next.space.cflow.cloud.repo.OssUploadService;
import com.next.space.cflow.cloud.repo.QCloudOssUploadService;
import com.next.space.cflow.cloud.upload.ImageUploadProviderImpl;
import com.next.space.cflow.editor.router.EditorProviderImpl;
import com.next.space.cflow.message.MessageProviderImpl;
import com.next.space.cflow.message.provider.MessageProvider;
import com.next.space.cflow.user.provider.UserProvider;
import com.next.space.cflow.user.provider.UserWidgetProvider;
import com.next.space.cflow.user.router.UserProviderImpl;
import com.next.space.cflow.user.router.UserWidgetProviderImpl;
import com.next.space.kmm.ad.TencentAdManager;
import com.next.space.kmm.provider.KmmDependenciesProvider;

import java.util.Map;

/**
 * The service table that DRouter's build step generates: each interface the app looks up with
 * DRouter.build(X.class).getService(), the class that serves it and the proxy that makes it. The
 * providers are looked up on every call, so each is kept as one instance.
 */
public class ServiceLoader extends MetaLoader {

    @Override
    public void load(Map data) {
        service(data, KmmDependenciesProvider.class, KmmDependenciesProviderImpl.class, new com_next_space_cflow_KmmDependenciesProviderImpl());
        service(data, TencentAdManager.class, TencentAdManagerImpl.class, new com_next_space_cflow_arch_ad_TencentAdManagerImpl());
        service(data, ComposeRouter.class, ComposeRouterImpl.class, new com_next_space_cflow_arch_compose_ComposeRouterImpl());
        service(data, DiskProvider.class, DiskProviderImpl.class, new com_next_space_cflow_cloud_aouter_DiskProviderImpl());
        service(data, OssUploadService.class, QCloudOssUploadService.class, new com_next_space_cflow_cloud_repo_QCloudOssUploadService());
        service(data, ImageUploadProvider.class, ImageUploadProviderImpl.class, new com_next_space_cflow_cloud_upload_ImageUploadProviderImpl());
        service(data, EditorProvider.class, EditorProviderImpl.class, new com_next_space_cflow_editor_router_EditorProviderImpl());
        service(data, MessageProvider.class, MessageProviderImpl.class, new com_next_space_cflow_message_MessageProviderImpl());
        service(data, UserProvider.class, UserProviderImpl.class, new com_next_space_cflow_user_router_UserProviderImpl());
        service(data, UserWidgetProvider.class, UserWidgetProviderImpl.class, new com_next_space_cflow_user_router_UserWidgetProviderImpl());
    }

    @SuppressWarnings("unchecked")
    private void service(Map data, Class<?> key, Class<?> implClass, IRouterProxy proxy) {
        put(key, RouterMeta.build(RouterMeta.SERVICE)
                .assembleService(implClass, proxy, "", null, 0, Extend.Cache.SINGLETON), data);
    }
}
