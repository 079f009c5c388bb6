package com.belretra.assortment.model;

import com.belretra.util.MessageResources;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.mapper.Mapper;

import esign.MessageSink;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Base of the converters of the assortment and quote data. It keeps, under the context key
 * "Stack", a java.util.Stack of the objects being read around the current one (innermost on top),
 * and reports load messages to a message sink.
 */
public abstract class BaseConverter implements Converter
{
    /** Context key of the stack of enclosing objects. */
    public static final String STACK = "Stack";

    // where load messages go (may be null), and their texts (may be null)
    private final MessageSink messages;
    private final MessageResources resources;

    /** The mapper of the XStream this converter is registered with (may be null). */
    protected Mapper mapper;

    protected BaseConverter(final MessageSink messages, final MessageResources resources)
    {
        this.messages = messages;
        this.resources = resources;
    }

    public final void setMapper(final Mapper mapper)
    {
        this.mapper = mapper;
    }

    /**
     * Returns the innermost object being read around the current one, or null at the top level.
     */
    protected Object getCurrentParent(final UnmarshallingContext context)
    {
        final Stack stack = (Stack) context.get(STACK);
        return stack == null || stack.isEmpty() ? null : stack.peek();
    }

    /**
     * Reports a load message: the text of <code>key</code> formatted with the arguments
     * (MessageFormat). Without a message sink nothing is reported.
     */
    protected final void addMessage(final String key, final Object[] arguments)
    {
        if (messages != null)
        {
            final String text = resources != null ? resources.getString(key) : key;
            messages.addMessage(MessageFormat.format(text, arguments));
        }
    }
}
