package load;

/**
 * 加载选项
 */
public class Options {
}
