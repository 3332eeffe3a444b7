import com.my.lib.Tuple;
import com.my.lib.translate.BaiduApi;

/** Translates English words into Chinese as an app would: java ... example/Translate.java APPID SECRET WORDS... */
public class Translate {

    public static void main(String[] args) {
        String words = String.join(" ", java.util.Arrays.copyOfRange(args, 2, args.length));
        Tuple<Integer, String> result = new BaiduApi(words, "en", "zh", Long.parseLong(args[0]), args[1]).send();
        System.out.println(result.getLeft() + " " + result.getRight());
    }
}
