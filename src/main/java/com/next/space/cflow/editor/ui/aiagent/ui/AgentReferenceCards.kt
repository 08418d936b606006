package com.next.space.cflow.editor.ui.aiagent.ui

@Composable
private fun AgentReferenceList(
    turnId: String,
    references: List<AgentReference>,
    onOpenReference: (AgentReference) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on turnId so the expanded state belongs to one turn and survives configuration
    // changes, without leaking into a different message reusing this slot.
    var expanded by rememberSaveable(turnId) { mutableStateOf(false) }
    // Only the first "file" and first "user" reference get summary cards; the full list of file
    // references, plus all other types, appears only when expanded.
    val file = references.firstOrNull { it.type == "file" }
    val user = references.firstOrNull { it.type == "user" }
    val fileReferences = references.filter { it.type == "file" }
    // The summary "user" reference is excluded here because it is already shown by its card, so
    // expanding never repeats it.
    val others = references.filterNot { it.type == "file" || it === user }

    Column(modifier = modifier) {
        // The expand toggle lives only on the file card, so when no "file" reference exists, the
        // generic references can never be revealed.
        file?.let { primary ->
            AgentFileReferenceCard(
                reference = primary,
                allReferences = references,
                expanded = expanded,
                onToggleExpanded = { expanded = !expanded },
                onOpenReference = onOpenReference,
            )
        }

        if (user != null) {
            AgentUserRequirementReferenceCard(
                reference = user,
                onClick = onOpenReference,
            )
        }

        if (expanded) {
            fileReferences.forEach { reference ->
                AgentLocationReferenceCard(
                    reference = reference,
                    onClick = onOpenReference,
                    indented = true,
                )
            }
            others.forEach { reference ->
                AgentGenericReferenceCard(
                    reference = reference,
                    onClick = onOpenReference,
                )
            }
        }
    }
}

@Composable
private fun AgentUserRequirementReferenceCard(
    reference: AgentReference,
    onClick: (AgentReference) -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(top = 4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(colors.bg_color_2)
            .clickable { onClick(reference) }
            .padding(horizontal = 6.dp, vertical = 1.dp),
    ) {
        Image(
            painter = painterResource(R.drawable.ic_list_check),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = reference.displayLabel(),
            style = AppTextStyle.c6_12px_medium,
            color = colors.text_color_5,
        )
    }
}

@Composable
private fun AgentFileReferenceCard(
    reference: AgentReference,
    allReferences: List<AgentReference>,
    expanded: Boolean,
    onToggleExpanded: () -> Unit,
    onOpenReference: (AgentReference) -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(top = 4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(colors.bg_color_2)
            .clickable { onOpenReference(reference) }
            .padding(top = 4.dp, end = 8.dp, bottom = 4.dp),
    ) {
        val fileName = reference.resolvedFileName(allReferences)
        Image(
           painter = painterResource(fileName.toFileTypeRes()),
           contentDescription = null,
            modifier = Modifier.size(20.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.width(4.dp))

        // A dot only counts as an extension separator when it is neither first nor last. ".env"
        // keeps its whole name as the base and "report." has no extension; "a.pdf" splits into "a"
        // and ".pdf".
        val extIndex = fileName.lastIndexOf('.').takeIf { it > 0 && it < fileName.lastIndex }
        val baseName = extIndex?.let { fileName.substring(0, it) }?: fileName
        val extName = extIndex?.let { fileName.substring(it) }?: ""

        Text(
            text = baseName,
            style = AppTextStyle.c2_16px_medium,
            color = colors.text_color_4,
            modifier = Modifier.weight(1f, false),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

        if (extName.isNotEmpty()) {
            Text(
                text = extName,
                style = AppTextStyle.c2_16px_medium,
                color = colors.text_color_4,
                maxLines = 1,
            )
        }

        // Filling weight pushes the count and chevron to the end of the row.
        Spacer(modifier = Modifier.weight(1f))

        // Counts every "file" reference, including the one shown in this card, so a single file
        // shows "+1".
        val refCount = allReferences.count { it.type == "file" }
        Text(
            text = "+$refCount",
            style = AppTextStyle.c6_12px_medium,
            color = colors.text_color_5,
            modifier = Modifier.padding(horizontal = 4.dp))

        Image(
            painter = painterResource(R.drawable.ic_chevron_down),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .clickable { onToggleExpanded() }
                .then(
                    Modifier.rotate(if (expanded) 180f else 0f)
                ),
            contentScale = ContentScale.Fit,
        )
    }
}

@Composable
private fun AgentLocationReferenceCard(
    reference: AgentReference,
    onClick: (AgentReference) -> Unit,
    indented: Boolean,
) {
    val colors = LocalAppColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(start = if (indented) 8.dp else 0.dp, top = 4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(colors.bg_color_2)
            .clickable { onClick(reference) }
            .padding(horizontal = 6.dp, vertical = 1.dp),
    ) {
        Image(
            painter = painterResource(R.drawable.ic_map_pin),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = reference.displayLabel(),
            style = AppTextStyle.c6_12px_medium,
            color = colors.text_color_5,
        )
    }
}

@Composable
private fun AgentGenericReferenceCard(
    reference: AgentReference,
    onClick: (AgentReference) -> Unit,
) {
    val colors = LocalAppColors.current
    Text(
        text = reference.displayLabel(),
        style = AppTextStyle.c6_12px_medium,
        color = colors.text_color_5,
        modifier = Modifier
            .padding(top = 4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(colors.bg_color_2)
            .clickable { onClick(reference) }
            .padding(horizontal = 6.dp, vertical = 4.dp),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Prefers the reference's own text. For "file" and "user" it falls back to the last segment of
 * val_, splitting on both '/' and '\\' so either path style works; other types use val_ whole.
 * When that is blank, the type name itself is shown.
 */
private fun AgentReference.displayLabel(): String {
    if (text.isNotBlank()) return text
    return when (type) {
        "file", "user" -> val_.substringAfterLast('/').substringAfterLast('\\').ifBlank { type }
            else -> val_.ifBlank { type }
    }
}

/**
 * For "file" references, picks a name whose extension maps to a known icon. Tries own text, then
 * the last path segment of val_, then the first other "file" reference's text with a known type;
 * falls back to the path segment, or text when that is blank. Non-file references use
 * displayLabel().
 */
private fun AgentReference.resolvedFileName(allReferences: List<AgentReference>): String {
    if (type != "file") return displayLabel()
    if (text.isNotBlank() && text.toFileTypeRes() != R.drawable.ic_file_any) {
        return text
    }
    val pathName = val_.substringAfterLast('/').substringAfterLast('\\')
    if (pathName.toFileTypeRes() != R.drawable.ic_file_any) return pathName
    return allReferences
        .firstOrNull { it.type == "file" && it.text.toFileTypeRes() != R.drawable.ic_file_any }
        ?.text
        ?: pathName.ifBlank { text }
}
