/*
 * Declares the contract for loading, creating, selecting, updating and deleting workspaces held as
 * blocks, for watching changes to them, and for reading a space's plan and capacity. Every method
 * except getSelectedSync returns an RxJava Observable, so callers get results by subscribing.
 */
package com.next.space.cflow.user.repo

import com.google.gson.JsonElement
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.cflow.user.model.WorkspaceCreateReq
import com.next.space.cflow.user.model.WorkspaceCreateResp

import io.reactivex.rxjava3.core.Observable

import retrofit2.CacheType

interface WorkspaceDataSource {

    fun getAll(): Observable<List<BlockDTO>>

    /**
     * When a caller passes only a name, planType defaults to FREE_PERSONAL; the name itself may be
     * null.
     */
    fun create(name: String?, planType: PlanType = PlanType.FREE_PERSONAL): Observable<WorkspaceCreateResp>

    fun create(request: WorkspaceCreateReq): Observable<WorkspaceCreateResp>

    fun select(id: String): Observable<BlockDTO>

    fun delete(id: String): Observable<JsonElement>

    fun update(id: String, name: String?): Observable<Boolean>

    fun observeAllChange(): Observable<List<BlockDTO>>

    fun observeSelectChange(): Observable<BlockDTO>

    fun getSelected(): Observable<BlockDTO>

    /**
     * Unlike getSelected, this returns a value directly rather than through an Observable, and it
     * may return null.
     */
    fun getSelectedSync(): BlockDTO?

    /**
     * cacheType and cacheTime are passed through so the caller decides whether a cached plan may
     * be used.
     */
    fun getPlan(spaceId: String, cacheType: CacheType, cacheTime: Long): Observable<SpacePlanDTO>

    /**
     * Takes the same cacheType and cacheTime controls as getPlan, so the caller also decides
     * whether cached capacity data may be used.
     */
    fun getCapacity(
        spaceId: String, cacheType: CacheType, cacheTime: Long
    ): Observable<WorkspaceCapacity>
}
