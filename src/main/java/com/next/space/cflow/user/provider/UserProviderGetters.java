package com.next.space.cflow.user.provider;

import androidx.annotation.Nullable;

import com.next.space.block.model.BlockDTO;
import com.next.space.block.model.UserDTO;
import com.next.space.cflow.user.provider.model.AppConfigDTO;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The getters of UserProvider. They are declared in Java so that Kotlin callers may use them both
 * as calls (getLoginUser()) and as properties (loginUser), as the code around the app does.
 */
public interface UserProviderGetters {

    Observable<UserDTO> getLoginUser();

    Observable<String> getLoginUserId();

    /**
     * This blocks the caller until the id is available, unlike getLoginUserId.
     */
    String getLoginUserIdBlock();

    Observable<List<BlockDTO>> getAllWorkspace();

    @Nullable
    AppConfigDTO getCurrentAppConfig();

    /**
     * The selected workspace held in memory; null until a selection was made.
     */
    BlockDTO getSelectedWorkspaceSync();

    Observable<BlockDTO> getSelectWorkspace();
}
