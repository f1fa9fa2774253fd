/*
 * Writes a string-valued map as a flat JSON object by walking its entrySet, so keys come out in
 * the map's own order. Null values become JSON null and all other values become strings.
 */
package net.torlenix.framework.json.jackson;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

/**
 * Jackson serializer for the ext$ map ({@code CaseInsensitiveLinkedMap<String>}): writes it as a
 * plain JSON object of its entries, keys as stored and in insertion order.
 */
public class JacksonCaseInsensitiveLinkedMapSerializer extends StdSerializer<Map<String, String>> {

    private static final long serialVersionUID = 2870917260137417263L;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public JacksonCaseInsensitiveLinkedMapSerializer() {
        // StdSerializer needs a Class token, and generics are erased, so the raw Map class is cast
        // to the parameterized type.
        super((Class<Map<String, String>>) (Class) Map.class);
    }

    @Override
    public void serialize(Map<String, String> value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // Passing the map sets it as the generator's current value for the object being written.
        gen.writeStartObject(value);
        for (Map.Entry<String, String> entry : value.entrySet()) {
            // String.valueOf turns a null key into the text "null" rather than passing null to the
            // generator.
            gen.writeFieldName(String.valueOf(entry.getKey()));
            if (entry.getValue() == null) {
                gen.writeNull();
            } else {
                gen.writeString(String.valueOf(entry.getValue()));
            }
        }
        gen.writeEndObject();
    }

    @Override
    public boolean isEmpty(SerializerProvider provider, Map<String, String> value) {
        // This lets NON_EMPTY inclusion leave a null or empty map out of the enclosing object.
        return value == null || value.isEmpty();
    }
}
