/*
 * One method over two byte arrays, returning nothing; implementers define its effect.
 */
package unnamed;

public interface Transform {
    void update(byte[] bytes, byte[] bytes1);
}
