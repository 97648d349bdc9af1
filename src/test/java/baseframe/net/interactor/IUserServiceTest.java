/*
 * Checks that every form-encoded method of IUserService can be invoked on the generated service
 * without throwing, and collects the names of any that fail.
 */
package baseframe.net.interactor;

import com.velveria.network.retrofit.ServiceFactory;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FormUrlEncoded;

import static org.junit.Assert.assertEquals;

public class IUserServiceTest {

    /** Every form call of the service, as the app makes it, gives its call without throwing (nothing is sent). */
    @Test
    public void everyFormCallIsMade() {
        IUserService service = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        List<String> failed = new ArrayList<>();
        for (Method method : IUserService.class.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(FormUrlEncoded.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Primitive parameters need a non-null value, or reflection throws before the
                // service is reached. Maps get an empty HashMap, and every other type stays null.
                if (types[i] == Map.class) args[i] = new HashMap<String, Object>();
                else if (types[i] == int.class) args[i] = 0;
                else if (types[i] == long.class) args[i] = 0L;
                else if (types[i] == double.class) args[i] = 0.0;
            }
            try {
                method.invoke(service, args);
            } catch (Exception e) {
                // Any exception counts as a failure, including one wrapped by reflection.
                failed.add(method.getName());
            }
        }
        // Comparing against an empty list makes a failure print the names of the methods that
        // threw.
        assertEquals(new ArrayList<String>(), failed);
    }
}
