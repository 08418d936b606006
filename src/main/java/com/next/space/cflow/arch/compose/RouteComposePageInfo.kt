/*
 * Carries a compose route's page name, route type, optional sheet style, optional transition type
 * and extra bundle through a Parcel. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order, with enums stored by name.
 */
package com.next.space.cflow.arch.compose

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.navcontroll.NavTransitionType

class RouteComposePageInfo(val pageName:String, val type: ComposeRouteType, val sheetStyle: SheetStyle? = null, val transitionType : NavTransitionType? = null, val extra:Bundle = Bundle()) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageName)
        dest.writeString(type.name)
        dest.writeParcelable(sheetStyle, flags)
        // A 0/1 flag comes before the nullable transition type, so the reader knows whether a name
        // string follows.
        if(transitionType == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeString(transitionType.name)
        }
        dest.writeBundle(extra)
    }

    companion object CREATOR : Parcelable.Creator<RouteComposePageInfo> {
        override fun createFromParcel(parcel: Parcel): RouteComposePageInfo {
            // Reads fields in write order. A missing string fails the non-null assertion, and a
            // name that matches no enum constant makes valueOf throw.
            return RouteComposePageInfo(
                parcel.readString()!!,
                ComposeRouteType.valueOf(parcel.readString()!!),
                parcel.readParcelable(RouteComposePageInfo::class.java.classLoader),
                if(parcel.readInt() ==0) null else NavTransitionType.valueOf(parcel.readString()!!),
                parcel.readBundle(RouteComposePageInfo::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<RouteComposePageInfo?> {
           return arrayOfNulls(size)
        }
    }
}
