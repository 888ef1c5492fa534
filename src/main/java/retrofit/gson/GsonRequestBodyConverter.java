package retrofit.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import h8.k_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import n7.e_2;

import z6.d0_2;
import z6.y_2;

final class GsonRequestBodyConverter<T> implements k_2<T, d0_2> {
  private static final y_2 JSON_MEDIA_TYPE = y_2.e("application/json; charset=UTF-8");


  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  /**
   * Writes into an in-memory buffer, so the full body exists before it is handed on.
   */
  @Override public d0_2 a(T value) throws IOException {
    e_2 buffer = new e_2();
    Writer writer = new OutputStreamWriter(buffer.G(), StandardCharsets.UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the writer chain; the buffer is read only afterwards so no characters are
    // left behind.
    jsonWriter.close();
    return d0_2.d(JSON_MEDIA_TYPE, buffer.S());
  }
}
