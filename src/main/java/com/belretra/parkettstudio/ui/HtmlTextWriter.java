/*
 * Writes a styled Swing document as HTML-style markup. It walks the elements in range and wraps
 * each content run in b, i and u tags matching its bold, italic and underline attributes. It
 * escapes characters in the run text and closes every open tag at each branch element and at the
 * end. A stack of open tag names keeps the tags nested, so tags are written only when the style
 * changes.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.util.HtmlEscapes;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AbstractWriter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public final class HtmlTextWriter extends AbstractWriter
{
	private Stack openTags = new Stack();
	/**
	 * Set only while text() runs, so escaping applies to document text and not to tag markup,
	 * which also reaches write(char[], int, int).
	 */
	private boolean inText;

	public HtmlTextWriter(Writer w, StyledDocument doc)
	{
		super(w, doc);
	}
	
	@Override
	public final void write() throws IOException, BadLocationException
	{
		//  Iterate over the elements; branch elements end a paragraph,
		//  content elements are written as text with style tags.
		ElementIterator it = this.getElementIterator();
		// current() starts the iterator at the root, so the loop's next() calls visit the elements
		// below it.
		it.current();
		Element next;
		boolean openDiv = false;
		while ((next = it.next()) != null)
		{
			if (!inRange(next))
			{
				continue;
			}
			else if (next instanceof AbstractDocument.BranchElement)
			{
				if (openDiv)
				{
					writeEndParagraph();
					openDiv = false;
				}
				continue;
			}
			else if (next.getName() == AbstractDocument.ContentElementName)
			{
				//	Flush open tags if style mask changes:
				AttributeSet attrs = next.getAttributes();
				int mask = 0;
				if (StyleConstants.isBold(attrs))
					mask |= 0x01;
				if (StyleConstants.isItalic(attrs))
					mask |= 0x02;
				if (StyleConstants.isUnderline(attrs))
					mask |= 0x04;
				// Closing comes before opening. With b and i open and a run that is only italic,
				// closing b pops i and b and writes </i></b>, and openTag then reopens i.
				if ((mask & 0x01) == 0)
					closeTag("b");
				if ((mask & 0x02) == 0)
					closeTag("i");
				if ((mask & 0x04) == 0)
					closeTag("u");
				if ((mask & 0x01) != 0)
					openTag("b");
				if ((mask & 0x02) != 0)
					openTag("i");
				if ((mask & 0x04) != 0)
					openTag("u");
				text(next);
				openDiv = true;
			}
			else
				openDiv = true;
		}

		if (openDiv)
			writeEndParagraph();
	}

	/**
	 * Close all open tags
	 */
	private void writeEndParagraph() throws IOException
	{
		while (!this.openTags.isEmpty())
		{
			String name = (String) this.openTags.pop();
			write("</" + name + ">");
		}		
	}
	@Override
	protected final void text(Element elem) throws IOException, BadLocationException
	{
		this.inText = true;
		super.text(elem);
		this.inText = false;
	}
	
	@Override
	protected final void write(char[] buffer, int offset, int len) throws IOException
	{
		if (this.inText)
		{
			//	Replace special characters by their HTML equivalents
			StringBuffer sb = new StringBuffer(len);
			sb.append(buffer, offset, len);
			boolean success = false;
			// Walks the table in pairs, passing each odd-indexed entry and then the even-indexed
			// one before it.
			for (int i = 1, j = 0; i < HtmlEscapes.REPLACEMENTS.length; i+= 2, j += 2)
				success |= HtmlEscapes.replace(sb, HtmlEscapes.REPLACEMENTS[i], HtmlEscapes.REPLACEMENTS[j]);
			// The buffer is rebuilt only when at least one replacement reported success; otherwise
			// the original characters go out as they were.
			if (success)
			{
				buffer = new char[sb.length()];
				sb.getChars(0, sb.length(), buffer, 0);
				offset = 0;
				len = sb.length();
			}
		}
		super.write(buffer, offset, len);
	}

	private void openTag(String name) throws IOException
	{
		int index = this.openTags.lastIndexOf(name);
		if (index == -1)
		{
			this.openTags.push(name);
			this.write("<" + name + ">");			
		}
	}

	private void closeTag(String name) throws IOException
	{
		int index = this.openTags.lastIndexOf(name);
		if (index != -1)
		{
			// Pops every tag above and including the named one, since tags opened after it must
			// close first to keep the nesting valid.
			for (int i = this.openTags.size() - 1; i >= index; i--)
			{
				String tagName = (String) this.openTags.pop();
				this.write("</" + tagName + ">");
			}
		}
	}
}
