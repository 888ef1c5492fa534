package retrofit.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import h8.k_2;

import java.io.IOException;

import z6.f0_2;

final class GsonResponseBodyConverter<T> implements k_2<f0_2, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T a(f0_2 value) throws IOException {
    return readBody(value);
  }

    public T readBody(f0_2 value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.a());
        try {
            T result = adapter.read(jsonReader);
            // Trailing content after the first value, e.g. "{} {}", is rejected instead of
            // silently ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
