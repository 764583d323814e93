/*
 * Builds a reflection-based JSON adapter for object types. The factory method collects each field
 * of the class and its superclasses that the excluder does not reject, and binds every JSON name
 * of that field to an entry holding the field's own adapter. It then hands this name map, plus a
 * constructor for new instances, to a_2. Reading creates the instance first and fills only the
 * fields whose names appear in the input. Writing walks the map in insertion order and emits each
 * entry allowed to be written.
 */
package com.google.gson.b.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.s;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.t;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class i implements t {
    private final com.google.gson.b.c_2 a;
    private final com.google.gson.e_2 b;
    private final com.google.gson.b.d_2 c;
    private final d_2 d;
    private final com.google.gson.b.b.b_2 e = com.google.gson.b.b.b_2.a();

    public i(com.google.gson.b.c_2 constructorConstructor, com.google.gson.e_2 gson, com.google.gson.b.d_2 excluder, d_2 jsonAdapterFactory) {
        this.a = constructorConstructor;
        this.b = gson;
        this.c = excluder;
        this.d = jsonAdapterFactory;
    }

    public boolean a(Field f, boolean serialize) {
        return a(f, serialize, this.c);
    }

    static boolean a(Field f, boolean serialize, com.google.gson.b.d_2 excluder) {
        // A field takes part in a direction only when neither its declared type nor the field
        // itself is excluded for that direction; it is checked once with true and once with false,
        // so a field can end up read-only or write-only.
        return (excluder.a(f.getType(), serialize) || excluder.a(f, serialize)) ? false : true;
    }

    /**
     * Returns the annotation's primary name first, then its alternates in declared order; for
     * example a() = "user_id" and b() = {"uid"} give ["user_id", "uid"], and without the
     * annotation the single name comes from b.translateName.
     */
    private List<String> a(Field f) {
        com.google.gson.a.c_2 serializedName = f.getAnnotation(com.google.gson.a.c_2.class);
        if (serializedName == null) {
            return Collections.singletonList(this.b.translateName(f));
        }
        String serializedName2 = serializedName.a();
        String[] alternate = serializedName.b();
        if (alternate.length == 0) {
            return Collections.singletonList(serializedName2);
        }
        List<String> result = new ArrayList<>(alternate.length + 1);
        result.add(serializedName2);
        for (String str : alternate) {
            result.add(str);
        }
        return result;
    }

    @Override
    public <T> s<T> a(com.google.gson.f gson, com.google.gson.c.a_2<T> type) {
        Class<? super T> raw = type.a();
        // Primitive classes such as int.class are not assignable to Object, so null is returned
        // and other factories get the type; interfaces pass this check but receive an empty field
        // map below.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }
        com.google.gson.b.i<T> constructor = this.a.a(type);
        return new a_2<>(constructor, a(gson, type, raw));
    }

    private b_2 a(final com.google.gson.f gson, final Field field, String name, final com.google.gson.c.a_2<?> type, boolean serialize, boolean deserialize) {
        // Remembered so that a null read value is never stored into a primitive field, which
        // Field.set would reject.
        final boolean isPrimitive = com.google.gson.b.k.a((Type) type.a());
        s adapter = null;
        com.google.gson.a.b_2 annotation = field.getAnnotation(com.google.gson.a.b_2.class);
        // A b_2 annotation may yield a dedicated adapter through d; only when it gives none does
        // the field fall back to the context's adapter for its type.
        if (annotation != null) {
            adapter = this.d.a(this.a, gson, type, annotation);
        }
        final boolean jsonAdapterPresent = adapter != null;
        if (adapter == null) {
            adapter = gson.a(type);
        }
        final s typeAdapter = adapter;
        final com.google.gson.f context = gson;
        final com.google.gson.c.a_2<?> token = type;
        return new b_2(name, serialize, deserialize) {
            @Override
            void a(JsonWriter writer, Object value) throws IOException, IllegalAccessException {
                s delegate;
                Object fieldValue = field.get(value);
                // An annotation-supplied adapter writes as is; otherwise the field's adapter is
                // wrapped in an m built from the context and the field's declared type on every
                // write.
                if (jsonAdapterPresent) {
                    delegate = typeAdapter;
                } else {
                    delegate = new m<>(context, typeAdapter, token.b());
                }
                delegate.a(writer, fieldValue);
            }

            @Override
            void a(JsonReader reader, Object value) throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.b(reader);
                // Null is stored into reference fields, but a primitive field keeps whatever value
                // the constructor left in it.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean a(Object value) throws IOException, IllegalAccessException {
                // a field that refers back to its own owner is not written
                return this.i && field.get(value) != value;
            }
        };
    }

    private Map<String, b_2> a(com.google.gson.f context, com.google.gson.c.a_2<?> type, Class<?> rawType) {
        Map<String, b_2> result = new LinkedHashMap<>();
        // Interfaces have no instance fields to bind, so writing gives an empty object and reading
        // skips every value.
        if (rawType.isInterface()) {
            return result;
        }
        Type declaredType = type.b();
        com.google.gson.c.a_2<?> type2 = type;
        // Walks from the requested class up its superclasses, stopping before Object; type2 holds
        // the current class in resolved generic form, so a superclass field declared with a type
        // variable resolves against the subclass's type arguments.
        for (Class<?> rawType2 = rawType; rawType2 != Object.class; rawType2 = type2.a()) {
            for (Field field : rawType2.getDeclaredFields()) {
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                if (serialize || deserialize) {
                    this.e.a(field);
                    Type fieldType = com.google.gson.b.b_2.a(type2.b(), rawType2, field.getGenericType());
                    List<String> fieldNames = a(field);
                    int size = fieldNames.size();
                    b_2 previous = null;
                    for (int i = 0; i < size; i++) {
                        String name = fieldNames.get(i);
                        // only the primary name is used when writing
                        if (i != 0) {
                            serialize = false;
                        }
                        // put returns the entry already stored under this name; previous keeps the
                        // first such clash, and the remaining names are still bound before the
                        // check below fails.
                        b_2 replaced = result.put(name, a(context, field, name, com.google.gson.c.a_2.a(fieldType), serialize, deserialize));
                        if (previous == null) {
                            previous = replaced;
                        }
                    }
                    // Example: if a subclass and its superclass both expose "id", the superclass
                    // put returns the subclass entry and the adapter cannot be built.
                    if (previous != null) {
                        throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.h);
                    }
                }
            }
            // Moves to the superclass, resolving its generic form against the current type so
            // inherited type variables stay bound.
            type2 = com.google.gson.c.a_2.a(com.google.gson.b.b_2.a(type2.b(), rawType2, rawType2.getGenericSuperclass()));
        }
        return result;
    }

    /**
     * Adapter returned by the factory; its map has one entry per JSON name, so a field with
     * alternates has several entries sharing one Field, and only the primary entry is marked for
     * writing.
     */
    public static final class a_2<T> extends s<T> {
        private final com.google.gson.b.i<T> a;
        private final Map<String, b_2> b;

        a_2(com.google.gson.b.i<T> constructor, Map<String, b_2> boundFields) {
            this.a = constructor;
            this.b = boundFields;
        }

        @Override
        public T b(JsonReader in) throws IOException {
            // A JSON null yields null without ever invoking the constructor.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // The instance exists before any field is read, so fields absent from the input keep
            // the values the constructor gave them.
            T instance = this.a.a();
            try {
                in.beginObject();
                while (in.hasNext()) {
                    b_2 field = this.b.get(in.nextName());
                    // Unknown names and entries not marked for reading are consumed whole with
                    // skipValue, including nested objects; a name repeated in the input lets its
                    // later value overwrite the earlier one.
                    if (field == null || !field.j) {
                        in.skipValue();
                    } else {
                        field.a(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            // Called outside the try, so a state error here propagates as the reader's own
            // exception.
            in.endObject();
            return instance;
        }

        @Override
        public void a(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            try {
                for (b_2 boundField : this.b.values()) {
                    // Entries with i false, which includes every alternate name, are skipped
                    // before their name is emitted, so no name is written without a value.
                    if (boundField.a(value)) {
                        out.name(boundField.h);
                        boundField.a(out, value);
                    }
                }
                out.endObject();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * One field bound under one JSON name; instances are anonymous subclasses created by the
     * factory's binding method.
     */
    static abstract class b_2 {
        // JSON name of the field
        final String h;
        // whether the field is written
        final boolean i;
        // whether the field is read
        final boolean j;

        protected b_2(String name, boolean serialized, boolean deserialized) {
            this.h = name;
            this.i = serialized;
            this.j = deserialized;
        }

        abstract void a(JsonReader jsonReader, Object obj) throws IOException, IllegalAccessException;

        abstract void a(JsonWriter jsonWriter, Object obj) throws IOException, IllegalAccessException;

        /**
         * Decides per owner object whether this entry is written at all; the writer checks it
         * before emitting the name.
         */
        abstract boolean a(Object obj) throws IOException, IllegalAccessException;
    }
}
