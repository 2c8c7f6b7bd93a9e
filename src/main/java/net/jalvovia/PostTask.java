/*
 * Sends one HTTPS POST built from a shared HttpPoster's state, then disconnects and closes
 * whatever it opened. run reads the URL, headers, timeout, format and payload from the poster,
 * stores the connection and its writer or stream back into the poster's fields, and hands the
 * poster either the status code (when it is not 200) or the whole response body. Checked I/O
 * failures are caught, classed as a FailureType and passed to handleFailure; the recorded type
 * then picks one of several cleanup blocks, each of which handles the connection, reader, text
 * writer and binary stream in that order. Static counters shared by every instance are updated
 * along the way, and some cleanup branches test their parity.
 */
package net.jalvovia;

import androidx.appcompat.widget.CounterStep;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Keeps no request state of its own: the connection, writer and stream live in the poster's public
 * fields, so tasks running at once on one poster share and replace each other's values there.
 */
public final class PostTask implements Runnable {
    // Step counters; several cleanup branches depend on their parity.
    public static int branchState;
    public static int branchCounter = 1;
    public HttpPoster poster;

    /**
     * Stores the reference as given; the poster must be configured before run, since run reads its
     * fields without checking them.
     */
    public PostTask(HttpPoster httpPoster) {
        this.poster = httpPoster;
    }

    @Override
    public final void run() {
        // Declared outside both try blocks so the cleanup code can close it; it stays null unless
        // the server answered 200.
        BufferedReader bufferedReader = null;
        // Set once a request failure has been reported; selects the cleanup below.
        FailureType failureType = null;
        // The outer try catches whatever escapes the inner catches, including unchecked exceptions
        // and anything thrown by handleFailure, onResponse or handleStatusCode.
        try {
            try {
                URL url = new URL(this.poster.endpointUrl);
                this.poster.connection = (HttpsURLConnection) url.openConnection();
                this.poster.connection.setRequestMethod("POST");
                this.poster.connection.setDoOutput(true);
                this.poster.connection.setRequestProperty("Content-Type", this.poster.headers.get("Content-Type"));
                this.poster.connection.setRequestProperty("Accept", this.poster.headers.get("Accept"));
                // The same value bounds both connecting and each read; under URLConnection's rules
                // 0 means no limit.
                this.poster.connection.setReadTimeout(this.poster.timeoutMillis);
                this.poster.connection.setConnectTimeout(this.poster.timeoutMillis);
                // Only sent when the map holds the key, and configure never puts it there.
                if (this.poster.headers.containsKey("charset")) {
                    branchCounter = (branchState + 79) % 128;
                    this.poster.connection.setRequestProperty("charset", this.poster.headers.get("charset"));
                    branchCounter = (branchState + 75) % 128;
                }
                // The JOSE format writes the bytes from encodeBody through a DataOutputStream;
                // every other format writes the payload string as text.
                if (this.poster.payloadFormat == PayloadFormat.JOSE) {
                    this.poster.binaryOut = new DataOutputStream(this.poster.connection.getOutputStream());
                    this.poster.binaryOut.write(HttpPoster.encodeBody(this.poster));
                    this.poster.binaryOut.flush();
                } else {
                    // No charset is given, so the payload is encoded with the platform default
                    // charset.
                    this.poster.textWriter = new OutputStreamWriter(this.poster.connection.getOutputStream());
                    this.poster.textWriter.write(this.poster.payload);
                    // Flushing before getResponseCode makes sure the buffered characters reach the
                    // connection before the response is requested.
                    this.poster.textWriter.flush();
                    branchCounter = (branchState + 45) % 128;
                }
                // Any code other than 200, including 201 or 204, goes to handleStatusCode and the
                // body is never read; the second getResponseCode call returns the same value.
                if (this.poster.connection.getResponseCode() != 200) {
                    this.poster.handleStatusCode(this.poster.connection.getResponseCode());
                } else {
                    bufferedReader = new BufferedReader(new InputStreamReader(this.poster.connection.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    branchCounter = (branchState + 85) % 128;
                    // Each line is appended with a "\n", and readLine drops the original
                    // terminators, so a body of "a\r\nb" arrives as "a\nb\n" and an empty body as
                    // "".
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            // onResponse runs once, after end of stream, with the whole body.
                            this.poster.onResponse(builder.toString());
                            branchCounter = (branchState + 5) % 128;
                            break;
                        }
                        branchState = (branchCounter + 51) % 128;
                        builder.append(readLine);
                        builder.append("\n");
                        branchState = (branchCounter + 35) % 128;
                    }
                }
            } catch (ProtocolException e) {
                // ProtocolException, MalformedURLException and SocketTimeoutException are
                // subclasses of IOException, so they must be caught before it; the recorded type
                // decides which cleanup block runs after the try.
                failureType = FailureType.PROTOCOL_EXCEPTION;
                this.poster.handleFailure(e, FailureType.PROTOCOL_EXCEPTION);
            } catch (MalformedURLException e) {
                failureType = FailureType.MALFORMED_URL_EXCEPTION;
                this.poster.handleFailure(e, FailureType.MALFORMED_URL_EXCEPTION);
            } catch (SocketTimeoutException e) {
                failureType = FailureType.SOCKET_TIMEOUT_EXCEPTION;
                this.poster.handleFailure(e, FailureType.SOCKET_TIMEOUT_EXCEPTION);
            } catch (IOException e) {
                failureType = FailureType.IO_EXCEPTION;
                this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
            }
        } catch (Throwable failure) {
            // Closes resources in the same order as the other paths and then rethrows the original
            // throwable, so a failure while closing is reported through handleFailure but does not
            // hide it.
            HttpURLConnection connection = this.poster.connection;
            if (connection != null) {
                connection.disconnect();
                branchCounter = (branchState + 111) % 128;
            }
            if (bufferedReader != null) {
                // With branchState at 0 this gives 37, which is odd, so only the close on the
                // first branch runs.
                branchCounter = (branchState + 37) % 128;
                try {
                    if ((branchCounter & 1) != 0) {
                        bufferedReader.close();
                    } else {
                        bufferedReader.close();
                        throw new ArithmeticException("/ by zero");
                    }
                } catch (IOException e) {
                    // A close failure is reported as IO_EXCEPTION and the remaining resources are
                    // still closed.
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            // Read from the poster rather than from a local, so it may be a writer left by an
            // earlier run on the same poster, or null.
            Writer writer = this.poster.textWriter;
            if (writer != null) {
                branchCounter = (branchState + 3) % 128;
                try {
                    if ((branchCounter & 1) != 0) {
                        writer.close();
                    } else {
                        writer.close();
                        throw new ArithmeticException("/ by zero");
                    }
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            OutputStream outputStream = this.poster.binaryOut;
            if (outputStream != null) {
                branchCounter = (branchState + 43) % 128;
                try {
                    outputStream.close();
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            // Compiles without a throws clause because only unchecked throwables can get past the
            // inner catches.
            throw failure;
        }
        // Reached when no IOException was caught in the request, that is after a handled response
        // or a status code passed to handleStatusCode.
        if (failureType == null) {
            HttpURLConnection connection = this.poster.connection;
            if (connection != null) {
                int step = CounterStep.sum(branchState, 19, 1, 1);
                branchCounter = step % 128;
                if (step % 2 == 0) {
                    connection.disconnect();
                    throw null;
                }
                connection.disconnect();
            }
            // The reader exists here only after a 200 response, since it is created just before
            // the body is read.
            if (bufferedReader != null) {
                branchState = (branchCounter + 43) % 128;
                try {
                    if ((branchState & 1) == 0) {
                        bufferedReader.close();
                    } else {
                        bufferedReader.close();
                        throw new ArithmeticException("/ by zero");
                    }
                } catch (IOException e) {
                    // Close failures on this path still go to the poster, with the type set to
                    // IO_EXCEPTION regardless of what failed.
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            Writer writer = this.poster.textWriter;
            if (writer != null) {
                branchCounter = (branchState + 91) % 128;
                try {
                    writer.close();
                    branchCounter = (branchState + 103) % 128;
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            OutputStream outputStream = this.poster.binaryOut;
            if (outputStream != null) {
                branchState = (branchCounter + 81) % 128;
                try {
                    outputStream.close();
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
                // Returning here skips the final counter update, which runs only on paths that
                // fall through.
                return;
            }
        } else if (failureType == FailureType.PROTOCOL_EXCEPTION) {
            // Protocol failures come from setRequestMethod or the connection itself, so the
            // connection field may already be set in this run.
            HttpURLConnection connection = this.poster.connection;
            if (connection != null) {
                connection.disconnect();
                branchState = (branchCounter + 111) % 128;
            }
            if (bufferedReader != null) {
                branchState = (branchCounter + 37) % 128;
                try {
                    if ((branchState & 1) == 0) {
                        bufferedReader.close();
                    } else {
                        bufferedReader.close();
                        throw new ArithmeticException("/ by zero");
                    }
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            Writer writer = this.poster.textWriter;
            if (writer != null) {
                // With branchCounter at 1 this gives 18, which is even, so only the plain close
                // runs.
                branchState = (branchCounter + 17) % 128;
                try {
                    if ((branchState & 1) == 0) {
                        writer.close();
                    } else {
                        writer.close();
                        throw null;
                    }
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            OutputStream outputStream = this.poster.binaryOut;
            if (outputStream != null) {
                branchCounter = (branchState + 53) % 128;
                try {
                    if ((branchCounter & 1) != 0) {
                        outputStream.close();
                        return;
                    }
                    outputStream.close();
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                    return;
                }
                throw null;
            }
        } else if (failureType == FailureType.MALFORMED_URL_EXCEPTION) {
            // When new URL fails nothing is assigned in this run, so the connection, writer and
            // stream fields hold whatever an earlier run on the same poster left, or null.
            HttpURLConnection connection = this.poster.connection;
            if (connection != null) {
                connection.disconnect();
                branchCounter = (branchState + 121) % 128;
            }
            if (bufferedReader != null) {
                branchCounter = (branchState + 29) % 128;
                try {
                    if ((branchCounter & 1) != 0) {
                        bufferedReader.close();
                    } else {
                        bufferedReader.close();
                        throw new ArithmeticException("/ by zero");
                    }
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            Writer writer = this.poster.textWriter;
            if (writer != null) {
                branchCounter = (branchState + 63) % 128;
                try {
                    writer.close();
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            OutputStream outputStream = this.poster.binaryOut;
            if (outputStream != null) {
                // With branchState at 0 this gives 67, odd, so the stream is closed and the method
                // returns.
                branchCounter = (branchState + 67) % 128;
                try {
                    if ((branchCounter & 1) != 0) {
                        outputStream.close();
                        return;
                    }
                    outputStream.close();
                    throw new ArithmeticException("/ by zero");
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                    return;
                }
            }
        } else if (failureType == FailureType.SOCKET_TIMEOUT_EXCEPTION) {
            // Unlike the other blocks, disconnecting here changes no counter.
            HttpURLConnection connection = this.poster.connection;
            if (connection != null) {
                connection.disconnect();
            }
            // After a timeout the reader is set only if the stall came while reading a 200 body.
            if (bufferedReader != null) {
                branchState = (branchCounter + 33) % 128;
                try {
                    bufferedReader.close();
                    branchCounter = (branchState + 49) % 128;
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            Writer writer = this.poster.textWriter;
            if (writer != null) {
                branchCounter = (branchState + 29) % 128;
                try {
                    writer.close();
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            OutputStream outputStream = this.poster.binaryOut;
            if (outputStream != null) {
                branchState = (branchCounter + 79) % 128;
                try {
                    if ((branchState & 1) == 0) {
                        outputStream.close();
                        return;
                    }
                    outputStream.close();
                    throw new ArithmeticException("/ by zero");
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                    return;
                }
            }
        } else if (failureType == FailureType.IO_EXCEPTION) {
            // Catches every other IOException, such as a refused connection or a failure while
            // writing the payload.
            HttpURLConnection connection = this.poster.connection;
            if (connection != null) {
                connection.disconnect();
                branchState = (branchCounter + 101) % 128;
            }
            if (bufferedReader != null) {
                branchCounter = (branchState + 3) % 128;
                try {
                    // Each close is guarded separately, so one failing close does not keep the
                    // later resources open.
                    bufferedReader.close();
                    branchCounter = (branchState + 111) % 128;
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            Writer writer = this.poster.textWriter;
            if (writer != null) {
                branchCounter = (branchState + 37) % 128;
                try {
                    if ((branchCounter & 1) != 0) {
                        writer.close();
                    } else {
                        writer.close();
                        throw null;
                    }
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                }
            }
            OutputStream outputStream = this.poster.binaryOut;
            if (outputStream != null) {
                // The stream exists only for the JOSE format; after closing it the method returns
                // with or without an error.
                branchCounter = (branchState + 27) % 128;
                try {
                    outputStream.close();
                } catch (IOException e) {
                    this.poster.handleFailure(e, FailureType.IO_EXCEPTION);
                    return;
                }
                branchCounter = (branchState + 37) % 128;
                return;
            }
        }
        // Runs when a cleanup block falls through, for example when no binary stream was opened.
        branchState = (branchCounter + 33) % 128;
    }
}
