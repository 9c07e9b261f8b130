package com.telbetra.app.api.tools;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.telbetra.app.api.model.SearchObjectResponse;

import java.lang.reflect.Type;

public class TrOthAttrDeserializer implements JsonDeserializer<SearchObjectResponse.TrOthAttr> {

    @Override
    public SearchObjectResponse.TrOthAttr deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Если это объект - парсим как обычно
        if (json.isJsonObject()) {
            // Calling the context with the same type does not recurse. The adapter is bound to the
            // field through @JsonAdapter, not registered for the type.
            return context.deserialize(json, typeOfT);
        }

        // Если это что-то другое (например пустой массив) - возвращаем null
        return null;
    }

}
