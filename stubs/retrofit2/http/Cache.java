// Stand-in for retrofit2.http.Cache of the forked Retrofit the app was built with (the served
// Retrofit 2.9.0 has no such annotation). It marks the service-method parameter that carries the
// retrofit2.CacheType of a call; the app's HTTP framework reads it at run time.
package retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cache {
}
