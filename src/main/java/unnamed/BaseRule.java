package unnamed;

/**
 * A filter rule as read from a rule line, with its priority among the rules.
 */
public class BaseRule
{
    protected String rule;
    protected String domain;
    protected int priority = 0;

    public BaseRule(String rule, String domain)
    {
        this.rule = rule;
        this.domain = domain;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }
}
