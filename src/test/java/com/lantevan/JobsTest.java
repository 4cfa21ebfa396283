/*
 * Base for the job tests: each test gets a fresh ApiServer from Screens.fresh().
 */
package com.lantevan;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;

import stubserver.ApiServer;

/** What every job test starts and ends with: the app and its server fresh, no call posted over plain http. */
public abstract class JobsTest {
    ApiServer server;

    @Before
    public void freshStart() {
        server = Screens.fresh();
    }

    @After
    public void nothingPostedOverPlainHttp() {
        // An empty list prints as "[]", so a failure shows every post that was made over plain
        // http.
        assertEquals("[]", server.plainPosts.toString());
    }
}
