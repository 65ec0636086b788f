package jalderio.ae.example;

import jalderio.ae.webcomponents.EIDAApplet;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;

/**
 * Example host: plays the browser's part for EIDAApplet and no more. It shows the applet in a frame, calls init()
 * and start(), then reads lines "Method arg..." from standard input, calls the applet's public method of that name
 * and argument count (String and int arguments) and prints what it returns, as a page's script would.
 */
public class EIDAAppletHost {
    public static void main(String[] args) throws Exception {
        // The applet runs without a browser, so this host sizes it, puts it in a frame and drives
        // its life cycle by hand.
        EIDAApplet applet = new EIDAApplet();
        applet.setPreferredSize(new Dimension(130, 154));
        JFrame frame = new JFrame("EIDAApplet");
        frame.add(applet);
        frame.pack();
        frame.setVisible(true);
        // init() and start() run after the frame is shown, in the order a browser uses. stop() and
        // destroy() follow only when standard input ends.
        applet.init();
        applet.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            // Trimming first keeps leading spaces from making an empty first word. A blank line
            // still gives one empty word, and it is skipped.
            String[] words = line.trim().split("\\s+");
            if (!words[0].isEmpty())
                System.out.println(call(applet, words));
        }
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    private static Object call(EIDAApplet applet, String[] words) throws IllegalAccessException {
        // getMethods() also returns public methods inherited from superclasses. When overloads
        // share a name and argument count, the first one returned is called.
        for (Method method : EIDAApplet.class.getMethods()) {
            if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1)
                continue;
            Object[] arguments = new Object[words.length - 1];
            for (int i = 0; i < arguments.length; i++)
                arguments[i] = method.getParameterTypes()[i] == int.class ? Integer.parseInt(words[i + 1]) : words[i + 1];
            try {
                return method.invoke(applet, arguments);
            } catch (InvocationTargetException e) {
                // An exception thrown inside the applet is printed and the loop goes on. A void
                // method prints null.
                return "exception: " + e.getCause();
            }
        }
        return "no method " + words[0] + " with " + (words.length - 1) + " arguments";
    }
}
