package parsers;

import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.handlers.common.BaseHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/** Reads an app structure's JSON into the given structure handler, in place. */
public class ApplicationStructureParser implements ContentParser {
    @Override
    public void parse(String data, BaseHandler handler) {
        // Only a NavigationHandler works here; any other handler throws ClassCastException.
        NavigationHandler structure = (NavigationHandler) handler;
        // The handler builds the Gson each time, so its adapters decide the mapping.
        structure.createGsonBuilder().create().fromJson(data, structure.getClass());
    }
}
