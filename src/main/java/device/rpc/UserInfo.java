/*
 * Both directions go to helpers: read hands the stream to a new VoidResult, and write hands it to
 * MessageWriter under the name UserInfo.
 */
package device.rpc;

import java.io.Serializable;
import on.e_2;
import pn.i_2;

/**
 * The current user's info. No field of it is read here, so every field that arrives is skipped
 * and none is written.
 */
public class UserInfo implements Serializable {

  public void read(i_2 iprot) throws e_2 {
    new VoidResult(0).read(iprot);
  }

  public void write(i_2 oprot) throws e_2 {
    MessageWriter.write("UserInfo", 1, oprot);
  }

}
