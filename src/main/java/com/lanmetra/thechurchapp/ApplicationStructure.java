/*
 * Describes the app's home screen as a navigation handler. Its JSON "items" array becomes the list
 * of navigation items, which ApplicationStructureParser parses and MainActivity shows. Only
 * @Expose fields are read, and deserialization fills this existing object rather than a new one.
 */
package com.lanmetra.thechurchapp;

import android.content.Context;
import android.content.Intent;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.HandlerTypeAdapter;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ApplicationInstance;

import java.lang.reflect.Type;
import java.util.List;

import parsers.ApplicationStructureParser;

public class ApplicationStructure extends NavigationHandler {

	@Override
	public GsonBuilder createBaseGsonBuilder() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapterFactory(
				HandlerTypeAdapter.FACTORY);
	}

	@Override
	public GsonBuilder createGsonBuilder() {
		// The instance creator returns this object, so Gson writes the parsed fields into it
		// instead of constructing a fresh ApplicationStructure.
		return this.createBaseGsonBuilder().registerTypeAdapter(getClass(),
				new InstanceCreator<ApplicationStructure>() {

					@Override
					public ApplicationStructure createInstance(Type type) {
						return ApplicationStructure.this;
					}
				});
	}

	@Expose
	@SerializedName("items")
	public List<com.lanmetra.thechurchapp.handlers.common.NavigationItem> navigationItems;

	public ApplicationStructure() {
		this.type = HandlerType.Home;
		this.handlerName = "home";
	}

	@Override
	public boolean hasData() {
		return true;
	}

	public boolean hasContent() {
		// True only for a non-null list with at least one item, while hasData is always true.
		return navigationItems != null && navigationItems.size() > 0;
	}

	@Override
	public Class<?> getTargetActivityClass() {
		return MainActivity.class;
	}

	@Override
	public Intent getIntent(Context context) {
		Intent intent = super.getIntent(context);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
		// stacking another one. The extra carries the home instance's key.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("appKey", ApplicationInstance.getHomeInstance().getAppKey());
		return intent;
	}

	@Override
	public ContentParser getParser() {
		return new ApplicationStructureParser();
	}
}
