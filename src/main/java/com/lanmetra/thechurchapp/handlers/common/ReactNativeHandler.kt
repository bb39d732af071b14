/*
 * Describes a screen rendered by React Native. Its exposed fields come from the navigation
 * payload, getProps turns them, together with auth and app data, into the launch Bundle, and
 * getTargetActivityClass picks the host activity. The handler is Parcelable, and readFromParcel
 * must read its fields in the same order writeToParcel writes them after the base class data. A
 * pending moduleCommand is handed over once and then dropped.
 */
package com.lanmetra.thechurchapp.handlers.common

import android.os.Bundle
import android.os.Parcel
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanmetra.thechurchapp.ReactModalFragmentHostActivity
import com.lanmetra.util.AppServices
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.ReactUtil

// navigation handler for screens implemented by react native
open class ReactNativeHandler : NavigationHandler() {
    /**
     * Free-form; the fragments react only to "dark" and "light".
     */
    @Expose
    var theme: String? = null

    @Expose
    @SerializedName("moduleCommand")
    var moduleCommand: JsonObject? = null

    @Expose
    var onScrollTopBarStyle: BarStyle = BarStyle.DEFAULT

    /**
     * When set, the hosting fragment sends focus events under this key on resume and pause.
     */
    @Expose
    var nativeEventKey: String? = null

    @Expose
    var leftNavButtonStyle: String? = null

    // region Methods

    open fun getProps(): Bundle {
        // Built fresh on each call, with a new session lookup; the fragment calls it in onCreate
        // and adds its own flags.
        val bundle = Bundle()

        val authSession = AppServices.getInstance().getAppModule().authManager.getSession(authProviderId)

        bundle.putString("url", feedUri?.toString())
        bundle.putString("appKey", ApplicationInstance.getCurrentInstance().appKey)
        bundle.putString("rootAppKey", ApplicationInstance.getRootInstance().appKey)
        bundle.putString("tokenUrl", authSession?.tokenURL)
        bundle.putString("authProviderId", authProviderId)

        // Tokens are only shared when the session holds a token for the feed URI; otherwise the
        // keys are still present but null.
        if (isContentDomainAuthorized) {
            bundle.putString("accessToken", authSession?.accessToken)
            bundle.putString(
                "sapToken",
                ApplicationInstance.getCurrentInstance().getAppUser().sapToken
            )
        } else {
            bundle.putString("accessToken", null)
            bundle.putString("sapToken", null)
        }

        bundle.putString("guestToken", ApplicationInstance.getCurrentInstance().guestToken)
        bundle.putString("nativeEventKey", nativeEventKey)
        bundle.putString("theme", theme)
        bundle.putString("brandColor", ApplicationInstance.getCurrentInstance().displayOptions.getPalette("brand")?.primary)
        // Gson writes an enum using its SerializedName, so TRANSPARENT_ON_DARK becomes
        // "transparentOnDark".
        bundle.putString("topBarStyle", GsonBuilder().create().toJsonTree(topBarStyle).asString)
        bundle.putString("leftNavButtonStyle", leftNavButtonStyle)
        bundle.putString("onScrollTopBarStyle", GsonBuilder().create().toJsonTree(onScrollTopBarStyle).asString)
        bundle.putString("presentationStyle", GsonBuilder().create().toJsonTree(presentationStyle).asString)

        // The local copy lets the mutable property be smart-cast; the command is cleared even when
        // conversion fails, so a later getProps call does not send it again.
        val moduleCommand = this.moduleCommand
        if (moduleCommand != null) {
            try {
                bundle.putBundle("moduleCommand", ReactUtil.jsonToBundle(moduleCommand))
            } catch (ignore: Exception) {}
            this.moduleCommand = null
        }

        return bundle
    }

    // apply custom rules to present component
    override fun getTargetActivityClass(): Class<*> {
        // A KITMODAL screen always opens in the modal host activity; other styles use
        // defaultActivityClass, which subclasses can override.
        return if (presentationStyle == PresentationStyle.KITMODAL) {
            ReactModalFragmentHostActivity::class.java
        } else {
            defaultActivityClass
        }
    }

    /**
     * False when there is no session for the provider or the session has no access token for
     * feedUri.
     */
    open val isContentDomainAuthorized: Boolean
        get() {
            val authSession = AppServices.getInstance().getAppModule().authManager.getSession(authProviderId)
            return authSession != null && authSession.hasAccessToken(feedUri)
        }

    override fun loadData(data: String?): Boolean {
        // No native download: any data is ignored and the state is marked complete at once.
        dataState = DataHandler.DataState.DOWNLOAD_COMPLETE
        return true
    }

    // endregion

    // region Parcelable

    open val defaultActivityClass: Class<out Any>
        get() = reactnative.ReactHostActivity::class.java

    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)

        leftNavButtonStyle = parcel.readString()
        nativeEventKey = parcel.readString()
        // Throws if the string is null or not a constant name; writeToParcel writes the name, not
        // the serialized value, so a round trip matches.
        onScrollTopBarStyle = BarStyle.valueOf(parcel.readString()!!)
        theme = parcel.readString()

        try {
            // A parse failure is ignored, leaving moduleCommand unchanged.
            moduleCommand = GsonBuilder().create().fromJson(parcel.readString(), JsonObject::class.java)
        } catch (ignore: Exception) {}
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        dest.writeString(leftNavButtonStyle)
        dest.writeString(nativeEventKey)
        dest.writeString(onScrollTopBarStyle.name)
        dest.writeString(theme)

        try {
            dest.writeString(GsonBuilder().create().toJson(moduleCommand))
        } catch (ignore: Exception) {}
    }

    // endregion
}
