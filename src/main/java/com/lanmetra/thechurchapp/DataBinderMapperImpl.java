/*
 * Maps this app's data-binding layouts to their generated binding classes. layoutIds turns a
 * layout resource id into a case number from 1 to 9, and layoutNames lists the same layouts in
 * case order, so getLayoutId can go from a root tag back to a resource id. Both getDataBinder
 * overloads switch on the case number, then pick the binding class by the exact root tag, which
 * also carries the resource qualifier. The base adapters library's bindings are resolved through
 * the mapper that collectDependencies returns.
 */
package com.lanmetra.thechurchapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import databinding.ConnectionBarBindingImpl;
import databinding.MediaAlbumViewBindingImpl;
import databinding.MediaBackgroundViewBindingImpl;
import databinding.MediaBottomControlsBindingImpl;
import databinding.MediaBottomControlsBindingLandImpl;
import databinding.MediaBottomControlsBindingSw720dpImpl;
import databinding.MediaInfoViewBindingImpl;
import databinding.MediaInfoViewBindingLandImpl;
import databinding.MediaLayoutBindingImpl;
import databinding.MediaVideoFrameBindingImpl;
import databinding.SettingsIconHeaderBindingImpl;
import databinding.SplashBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are layout resource ids and values are case numbers. An id missing from the map reads as
   * 0, which the getDataBinder methods treat as a layout they do not handle.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(9);

  static {
    layoutIds.put(com.lanmetra.thechurchapp.s_WFZHQ2.R.layout.connection_bar, 1);
    layoutIds.put(com.lanmetra.thechurchapp.s_WFZHQ2.R.layout.media_album_view, 2);
    layoutIds.put(com.lanmetra.thechurchapp.s_WFZHQ2.R.layout.media_background_view, 3);
    layoutIds.put(com.lanmetra.thechurchapp.s_WFZHQ2.R.layout.media_bottom_controls, 4);
    layoutIds.put(com.lanmetra.thechurchapp.s_WFZHQ2.R.layout.media_info_view, 5);
    layoutIds.put(com.lanmetra.thechurchapp.s_WFZHQ2.R.layout.media_layout, 6);
    layoutIds.put(com.lanmetra.thechurchapp.s_WFZHQ2.R.layout.media_video_frame, 7);
    layoutIds.put(com.lanmetra.thechurchapp.s_WFZHQ2.R.layout.settings_icon_header, 8);
    layoutIds.put(com.lanmetra.thechurchapp.s_WFZHQ2.R.layout.splash, 9);
  }

  /** The layouts' names, in the order of their case numbers. */
  private static final List<String> layoutNames = Arrays.asList("connection_bar", "media_album_view",
      "media_background_view", "media_bottom_controls", "media_info_view", "media_layout", "media_video_frame",
      "settings_icon_header", "splash");

  /** The layout a root tag "layout[-qualifiers]/<name>_0" names; 0 when it is none of these. */
  @Override
  public int getLayoutId(String tag) {
    // The pattern strips a leading "layout" folder with any qualifiers and a trailing "_0", so
    // "layout-land/media_info_view_0" becomes "media_info_view", which is at index 4.
    int index = tag == null ? -1 : layoutNames.indexOf(tag.replaceAll("^layout[^/]*/|_0$", ""));
    // Case numbers are the list index plus one, so index 4 finds the entry whose value is 5 and
    // returns its key, R.layout.media_info_view.
    return index < 0 ? 0 : layoutIds.keyAt(layoutIds.indexOfValue(index + 1));
  }

  /** The names of the binding ids this app uses: the controller, its announced properties and the insets. */
  @Override
  public String convertBrIdToString(int id) {
    switch (id) {
      case 0: return "_all";
      case 9: return "controller";
      case 10: return "currentItem";
      case 11: return "playbackState";
      case 12: return "speed";
      case 13: return "status";
      case 17: return "systemInsets";
      // Any other id, including the ones between those listed, has no name here.
      default: return null;
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is returned as a dependency, so its bindings resolve alongside this
    // app's.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 and falls through to the null return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout variant that was inflated, so the tag must be
      // present.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/connection_bar_0".equals(tag)) {
            return new ConnectionBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for connection_bar is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/media_album_view_0".equals(tag)) {
            // This layout's binding takes an array of roots, so the single view is wrapped in a
            // one-element array; cases 3, 6 and 7 do the same.
            return new MediaAlbumViewBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for media_album_view is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/media_background_view_0".equals(tag)) {
            return new MediaBackgroundViewBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for media_background_view is invalid. Received: " + tag);
        }
        case  4: {
          // Three variants share case 4: the folder qualifier in the tag picks the sw720dp,
          // default or landscape binding class, and any other tag is rejected.
          if ("layout-sw720dp/media_bottom_controls_0".equals(tag)) {
            return new MediaBottomControlsBindingSw720dpImpl(component, view);
          }
          if ("layout/media_bottom_controls_0".equals(tag)) {
            return new MediaBottomControlsBindingImpl(component, view);
          }
          if ("layout-land/media_bottom_controls_0".equals(tag)) {
            return new MediaBottomControlsBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_bottom_controls is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/media_info_view_0".equals(tag)) {
            return new MediaInfoViewBindingImpl(component, view);
          }
          // The landscape variant of media_info_view has its own binding class.
          if ("layout-land/media_info_view_0".equals(tag)) {
            return new MediaInfoViewBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_info_view is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/media_layout_0".equals(tag)) {
            return new MediaLayoutBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for media_layout is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/media_video_frame_0".equals(tag)) {
            return new MediaVideoFrameBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for media_video_frame is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/settings_icon_header_0".equals(tag)) {
            return new SettingsIconHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_icon_header is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/splash_0".equals(tag)) {
            return new SplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for splash is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not one of the nine layouts.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup.
    if (views == null || views.length == 0) {
        return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked, and it identifies the layout for the whole array.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only the four layouts whose bindings take several roots are handled here; the other five
      // fall out of the switch and return null.
      switch(localizedLayoutId) {
        case  2: {
          if ("layout/media_album_view_0".equals(tag)) {
            return new MediaAlbumViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for media_album_view is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/media_background_view_0".equals(tag)) {
            return new MediaBackgroundViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for media_background_view is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/media_layout_0".equals(tag)) {
            return new MediaLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for media_layout is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/media_video_frame_0".equals(tag)) {
            return new MediaVideoFrameBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for media_video_frame is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }
}
