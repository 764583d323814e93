/*
 * Adapts a tree-based serializer q and deserializer k to the streaming s interface. Reading parses
 * the whole value into an l tree and passes it to the deserializer, while writing turns the
 * serializer's tree into stream output. When one side is missing, that direction falls back to a
 * delegate adapter fetched once from f using this adapter's factory and type. The nested b_2
 * factory decides which requested types get such an adapter, and a_2 is the context through which
 * the callbacks call back into f.
 */
package com.google.gson.b.a;

import com.google.gson.JsonParseException;
import com.google.gson.p;
import com.google.gson.q;
import com.google.gson.s;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.t;

import java.io.IOException;
import java.lang.reflect.Type;

public final class l<T> extends s<T> {
    // serializer
    private final q<T> b;
    // deserializer
    private final com.google.gson.k<T> c;
    /**
     * Used both by the callback context and to look up the delegate adapter.
     */
    final com.google.gson.f a;
    // type token
    private final com.google.gson.c.a_2<T> d;
    // factory that created this adapter
    private final t e;
    // context handed to the serializer and deserializer
    private final l<T>.a_2 f = new a_2();
    // lazily created delegate adapter
    private s<T> g;

    /**
     * Context passed to the serializer and deserializer; each call forwards straight to f so
     * nested values use f's adapters.
     */
    private final class a_2 implements com.google.gson.j, p {
        private a_2() {
        }

        @Override
        public com.google.gson.l a(Object src, Type typeOfSrc) {
            return l.this.a.a(src, typeOfSrc);
        }

        @Override
        public <R> R a(com.google.gson.l json, Type typeOfT) throws JsonParseException {
            return l.this.a.a(json, typeOfT);
        }
    }

    private static final class b_2 implements t {
        private final com.google.gson.c.a_2<?> a;
        private final boolean b;
        private final Class<?> c;
        private final q<?> d;
        private final com.google.gson.k<?> e;

        b_2(Object typeAdapter, com.google.gson.c.a_2<?> typeToken, boolean exact, Class<?> hierarchyType) {
            this.d = typeAdapter instanceof q ? (q) typeAdapter : null;
            this.e = typeAdapter instanceof com.google.gson.k ? (com.google.gson.k) typeAdapter : null;
            // At least one of serializer or deserializer must be present; an object implementing
            // both fills both fields.
            com.google.gson.b.a_2.a((this.d != null) || (this.e != null));
            this.a = typeToken;
            this.b = exact;
            this.c = hierarchyType;
        }

        @Override
        public <T> s<T> a(com.google.gson.f gson, com.google.gson.c.a_2<T> type) {
            // A type matches when it equals the token; when b is set and the token's type is the
            // requested raw class; or, with no token, when the requested class is a subtype of c.
            // Example: a plain class Foo gives b true, so any request whose raw class is Foo
            // matches.
            return (((this.a != null && (this.a.equals(type) || (this.b && this.a.b() == type.a()))) || (this.a == null && this.c.isAssignableFrom(type.a()))) ? new l(this.d, this.e, gson, type, this) : null);
        }
    }

    public l(q<T> serializer, com.google.gson.k<T> deserializer, com.google.gson.f gson, com.google.gson.c.a_2<T> typeToken, t factory) {
        this.b = serializer;
        this.c = deserializer;
        this.a = gson;
        this.d = typeToken;
        this.e = factory;
    }

    @Override
    public T b(JsonReader in) throws IOException {
        if (this.c == null) {
            // No deserializer, so reading goes entirely to the delegate.
            return b().b(in);
        }
        com.google.gson.l value = com.google.gson.b.l.a(in);
        // A JSON null returns null without calling the deserializer.
        if (value.l()) {
            return null;
        }
        return this.c.a(value, this.d.b(), this.f);
    }

    @Override
    public void a(JsonWriter out, T value) throws IOException {
        // Without a serializer the delegate writes everything, nulls included; with one, null is
        // written directly and never reaches it.
        if (this.b == null) {
            b().a(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            com.google.gson.b.l.a(this.b.a(value, this.d.b(), this.f), out);
        }
    }

    /**
     * The first call fetches the delegate from f and caches it in g; later calls reuse it.
     */
    private s<T> b() {
        s<T> delegate = this.g;
        if (delegate != null) {
            return delegate;
        }
        s<T> created = this.a.a(this.e, this.d);
        this.g = created;
        return created;
    }

    public static t a(com.google.gson.c.a_2<?> typeToken, Object typeAdapter) {
        // The exact flag is true only when the token's type equals its raw class, that is, the
        // type has no arguments, so parameterized tokens match only by equality.
        return new b_2(typeAdapter, typeToken, typeToken.b() == typeToken.a(), null);
    }
}
