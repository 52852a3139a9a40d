/*
 * Checks how Precondition turns a parsed BaseRes into an Rx stream result. A failure code becomes
 * a UseCaseException that carries the code and desc, and a success code yields its biz, even when
 * biz is absent.
 */
package com.ralvafen.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvafen.base.http.base.BaseRes;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PreconditionTest {

    /**
     * Parses the JSON the way a server reply is read, with biz as a plain Object (a map for a JSON
     * object); checkSuccess throwing ends the stream, so getData only sees successful replies.
     */
    private static TestObserver<Object> run(String json) {
        BaseRes<Object> res = new Gson().fromJson(json, new TypeToken<BaseRes<Object>>() {}.getType());
        return Observable.just(res)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .test();
    }

    @Test
    public void failureCodeBecomesUseCaseExceptionWithCodeAndDesc() {
        TestObserver<Object> observer = run("{\"code\":\"310002\",\"desc\":\"email exists\"}");

        observer.assertError(UseCaseException.class);
        UseCaseException e = (UseCaseException) observer.errors().get(0);
        assertEquals("310002", e.getCode());
        assertEquals("email exists", e.getMsg());
    }

    @Test
    public void successUnwrapsBizAndAnEmptyBizStillReachesTheObserver() {
        TestObserver<Object> observer = run("{\"code\":\"000000\",\"desc\":\"ok\",\"biz\":{\"sessionId\":\"s1\"}}");
        observer.assertNoErrors();
        assertEquals("s1", ((Map<?, ?>) observer.values().get(0)).get("sessionId"));

        // With no biz the observer must still get exactly one non-null value, because RxJava's map
        // fails the stream if it returns null.
        TestObserver<Object> empty = run("{\"code\":\"000000\",\"desc\":\"ok\"}");
        empty.assertNoErrors();
        assertEquals(1, empty.valueCount());
        assertNotNull(empty.values().get(0));
    }
}
