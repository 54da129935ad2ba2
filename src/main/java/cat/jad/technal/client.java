package cat.jad.technal;

import cat.jad.technal.myclass.myActivityMap;

public class client extends myActivityMap {
}
