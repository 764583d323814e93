package com.mirotec.fitnessbuilder.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * Copy data from input to output with a specified `bufferSize`, then close both streams.
     */
    public static void copy(InputStream input, OutputStream output, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int count = 0;
        // Stops when read returns 0 or -1. Both streams are closed whether or not the copy
        // completes.
        try {
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
        } finally {
            try {
                output.close();
            } finally {
                input.close();
            }
        }
    }
}
