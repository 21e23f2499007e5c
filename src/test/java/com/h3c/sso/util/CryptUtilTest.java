/*
 * Checks that DES encryption, decryption and keyed MD5 give correct results when called from
 * several threads at once. Four pooled tasks each run 2000 rounds. Each round checks a DES round
 * trip of a per-thread string and a digest against one computed once up front. Any assertion
 * failure inside a task is thrown again by Future.get.
 */
package com.h3c.sso.util;

import static org.junit.Assert.assertArrayEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class CryptUtilTest {

    private static final String KEY = "12345678";

    @Test
    public void concurrentCallsEachGetTheirOwnResult() throws Exception {
        final byte[] content = "ticket".getBytes("UTF-16LE");
        final byte[] digest = CryptUtil.getMD5WithKey(content, KEY);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<?>> runs = new ArrayList<Future<?>>();
        for (int t = 0; t < 4; t++) {
            final String user = "user-" + t + "-";
            runs.add(pool.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    byte[] plain = (user + i).getBytes("UTF-16LE");
                    assertArrayEquals(plain, CryptUtil.desDecrypt(CryptUtil.desEncrypt(plain, KEY), KEY));
                    assertArrayEquals(digest, CryptUtil.getMD5WithKey(content, KEY));
                }
                return null;
            }));
        }
        for (Future<?> run : runs) {
            // get rethrows a worker's assertion error, so a failure in any thread fails the test.
            run.get();
        }
        pool.shutdown();
    }
}
